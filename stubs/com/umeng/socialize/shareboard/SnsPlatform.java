// Stand-in for the umeng share SDK (an outside service, not rebuilt): the members that the app calls.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
}
