/*
 * Tests the game library's MainLibActivity against the test server. After launch, the page URL is
 * set and a uid is stored. A page-finished callback must inject the user's money. The page's
 * bridge methods are then called directly: copy to the clipboard, savePic into DCIM with a success
 * toast, and shareToWx. The share must send a timeline request through WXAPIFactory and then call
 * share_del with the given id.
 */
package com.evmerex.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import com.calsatro.mall.MallTestSupport;
import com.evmerex.R;
import com.evmerex.api.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game library's page (started by no screen): its login, money, and the page's calls to the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as Android does, for the album's copy
public class MainLibActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(false);

    @Test
    public void theLoggedInPageShowsItsMoneyAndItsCallsCopySaveAndShare() throws Exception {
        // Clearing the uid ensures that the uid asserted below comes from this launch.
        UserSession.getInstance().saveUid(null);
        // WXAPIFactory.sent is cleared so that entry 0 is this test's share.
        WXAPIFactory.sent.clear();
        MainLibActivity game = Robolectric.buildActivity(MainLibActivity.class).setup().get();
        MallTestSupport.settle();
        WebView page = game.findViewById(R.id.webview_main);
        assertEquals("https://game.example/g/game.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("demochannel_test168", UserSession.getInstance().getUid());

        // Robolectric's WebView never finishes a load by itself, so the client's onPageFinished is
        // called by hand. The money script it triggers is read after settle.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://game.example/g/game.html");
        MallTestSupport.settle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("$('#sp_money').text('0.00');"));

        game.copy("邀请码");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        game.savePic(MallTestSupport.BASE + "/img/goods.png");
        MallTestSupport.settle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // The saved picture must be the only file in DCIM under external storage, with a .png
        // name.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));

        // Scene 1 asks for the timeline; the JSON array lists one image URL. The "7" comes back in
        // the share_del(7) call made afterwards.
        game.shareToWx(1, "[\"" + MallTestSupport.BASE + "/img/goods.png\"]", "7");
        MallTestSupport.settle();
        SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
        assertEquals("share_del(7);", shadowOf(page).getLastEvaluatedJavascript());
    }
}
