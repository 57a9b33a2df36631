package com.calsatro.mall;

import android.os.Looper;

import com.calsatro.mall.net.ApiClient;
import com.jimiws.server.ReplacementServer;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The replacement server, a logged-in user, and waiting for the app's answers, for the mall's tests. */
public class MallTestSupport {
    public static final String BASE = "http://127.0.0.1:" + ReplacementServer.DEFAULT_PORT;

    /**
     * The mall client is a process-wide singleton that keeps the first application it saw; each
     * Robolectric test has a new application, so the client is made again for the current one.
     */
    public static void resetClient() throws Exception {
        java.lang.reflect.Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).initService(TaobaoerApplication.Companion.getAppComponent().getMallRetrofit());
    }

    /** A fresh server for each test, stopped after it; with the data file's user logged in when asked. */
    public static org.junit.rules.ExternalResource server(boolean loggedIn) {
        return new org.junit.rules.ExternalResource() {
            private ReplacementServer server;

            @Override
            protected void before() throws Throwable {
                if (loggedIn) {
                    server = startLoggedIn();
                } else {
                    resetClient();
                    server = ReplacementServer.startOn(ReplacementServer.DEFAULT_PORT);
                }
            }

            @Override
            protected void after() {
                try {
                    quiesce();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (server != null) server.stop();
            }
        };
    }

    /** A fresh server, and the data file's user logged in as the login screen would leave it. */
    public static ReplacementServer startLoggedIn() throws Exception {
        resetClient();
        // What the start screen sets up before any other screen opens.
        com.melmebex.taobaoer.utils.TrackEventUtil.init(RuntimeEnvironment.getApplication());
        ReplacementServer server = ReplacementServer.startOn(ReplacementServer.DEFAULT_PORT);
        String answer = call("/api/user/login", "{\"phone\":\"13800000000\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\"}");
        String token = answer.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        SharePrenerceUtil.INSTANCE.saveBolData(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "token", token);
        return server;
    }

    /** A request to the server as the logged-in user; the mall's act/op goes in the path's query. */
    public static String mall(String actOp, String form) throws Exception {
        String token = SharePrenerceUtil.INSTANCE.getStrData(RuntimeEnvironment.getApplication(), "token");
        String[] parts = actOp.split("/");
        return call("/mall/mobile/index.php?act=" + parts[0] + "&op=" + parts[1] + "&token=" + token, form);
    }

    /** A request to the coupon part's API as the logged-in user. */
    public static String api(String path) throws Exception {
        return api(path, "");
    }

    /** The same, with more fields of the request's JSON body, such as "\"numIids\":[\"101\"],". */
    public static String api(String path, String fields) throws Exception {
        return call("/api/" + path, "{" + fields + "\"token\":\"" + SharePrenerceUtil.INSTANCE.getStrData(RuntimeEnvironment.getApplication(), "token") + "\"}");
    }

    private static String call(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Measures and lays out a list on a tall phone-wide area, so that its rows exist to be read. */
    public static void layOut(android.view.View list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** The first view of the tree under {@code view}, itself included, that matches; null if none does. */
    public static android.view.View find(android.view.View view, java.util.function.Predicate<android.view.View> match) {
        if (match.test(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the first province, city and district of the area picker that is open. */
    public static void pickFirstArea() throws Exception {
        for (int level = 0; level < 3; level++) {
            android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.ListView list = (android.widget.ListView) find(picker.getWindow().getDecorView(), v -> v instanceof android.widget.ListView);
            list.getAdapter().getView(0, null, list).performClick();
            settle();
        }
    }

    /** A finger put on a view and drawn from one height to another, then lifted. */
    public static void drag(android.view.View view, float fromY, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + i * 10, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Waits until the app's background work (late answers, images) has posted nothing to the main thread for a
     * second, running what it posts. What posted later would run in the next test's set-up, before its
     * application exists.
     */
    public static void quiesce() throws InterruptedException {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 10 && i < 100; i++) {
            Thread.sleep(100);
            quiet = main.isIdle() ? quiet + 1 : 0;
            main.idle();
        }
    }

    /** Lets the app's requests come back and their answers reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
