/*
 * Tests the web views that show the server's pages, against the mall test server. The messages tab
 * of MainActivity loads the notice page, and fetch reads that same URL over plain HTTP to check
 * what the server serves. JumpHelper's "url" jump opens WebActivity. Its WebViewClient keeps
 * same-site links and sends other sites out with ACTION_VIEW. A sticky WebViewEvent posted before
 * WebActivity opens decides which page that screen loads.
 */
package com.calsatro.mall.view.fragment;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.calsatro.mall.MallTestSupport;
import com.calsatro.mall.util.JumpHelper;
import com.jimiws.push.R;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab and the web screen, both showing the server's pages. */
@RunWith(RobolectricTestRunner.class)
public class MainMessageFragmentTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * Plain HTTP GET outside the app. It asserts a 200 status and reads the whole body as UTF-8
     * (readAllBytes needs Java 9 or later).
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theMessagesTabShowsTheServersNotices() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.mainRadiogroup)).check(R.id.rbMessage);
        MallTestSupport.settle();
        // Robolectric's WebView loads nothing itself; the shadow records the last URL the app
        // asked for.
        String url = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(MallTestSupport.BASE + "/server/question.html?kehuduan=xiaoxi", url);
        assertTrue(fetch(url).contains("双十二活动开始啦"));
    }

    @Test
    public void aWebLinkOpensItsPageInTheWebScreen() throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The intent started by doJump is built directly as WebActivity, so the link's own URL
        // must reach that screen.
        JumpHelper.doJump(from, "url", MallTestSupport.BASE + "/server/question.html", null, "公告", null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        MallTestSupport.settle();
        WebView page = web.findViewById(R.id.webview);
        assertEquals(MallTestSupport.BASE + "/server/question.html", shadowOf(page).getLastLoadedUrl());

        // A link of the same site opens in the screen; one of another site opens outside it, away from the app's bridge.
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // false lets the WebView follow the same-site link itself. true means the client handled
        // the link, here by starting an ACTION_VIEW intent for the other site's URL.
        assertFalse(client.shouldOverrideUrlLoading(page, MallTestSupport.BASE + "/huiyuan"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://elsewhere.example/page.html"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/page.html", out.getDataString());
    }

    @Test
    public void aLoadAskedForBeforeTheWebScreenOpensIsLoadedInIt() throws Exception {
        // The sticky event is posted before the screen exists. The screen, once created, must load
        // its URL (/huiyuan) in place of the url extra.
        de.greenrobot.event.EventBus.getDefault().postSticky(new com.calsatro.mall.model.event.WebViewEvent("load", MallTestSupport.BASE + "/huiyuan"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", MallTestSupport.BASE + "/server/question.html");
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            MallTestSupport.settle();
            assertEquals(MallTestSupport.BASE + "/huiyuan", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        } finally {
            // EventBus.getDefault() is process-wide, so the sticky event is removed here.
            // Otherwise later tests in the same JVM would receive it.
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(com.calsatro.mall.model.event.WebViewEvent.class);
        }
    }
}
