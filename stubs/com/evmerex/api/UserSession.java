// Stand-in for the game library's session (an outside game server, not rebuilt): the uid the
// server's login gave, kept for the run.
package com.evmerex.api;

public class UserSession {
    private static final UserSession instance = new UserSession();
    private String uid;

    public static UserSession getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return uid != null;
    }

    public void saveUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
