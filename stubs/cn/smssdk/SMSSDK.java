// Stand-in for the MobSDK SMS service (a sign-in service, not rebuilt): no text or call is sent; each
// request is recorded and its handlers are told it went through (event 2 a text, 8 a voice call,
// result -1 done).
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
    public static final int RESULT_COMPLETE = -1;

    /** The phones that codes were asked for, as "country phone". */
    public static final List<String> requests = new ArrayList<>();
    private static final List<EventHandler> handlers = new ArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        send(EVENT_GET_VERIFICATION_CODE, country, phone);
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        send(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone);
    }

    private static void send(int event, String country, String phone) {
        requests.add(country + " " + phone);
        for (EventHandler handler : new ArrayList<>(handlers)) {
            handler.afterEvent(event, RESULT_COMPLETE, null);
        }
    }
}
