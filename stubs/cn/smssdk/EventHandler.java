// Stand-in for the MobSDK SMS service's event handler (a sign-in service, not rebuilt).
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
