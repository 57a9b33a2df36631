/*
 * Tests the two customer service screens against the mall test server. ContactServiceActivity asks
 * the server for the user's contact and shows it; copying puts the bare id on the clipboard.
 * ContactCustomerServiceActivity works from the stored customerService preference alone. With none
 * stored, it shows a notice and disables its copy button; with one stored, it copies a whole
 * sentence that includes the id.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The user's customer service contact, through the second API (UserApiV2), and as the login stored it. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void theServiceIdIsShownAndCopied() throws Exception {
        // myCode is stored, then the user data is initialised again, so that the screen starts
        // from a user holding that code.
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "myCode", "A1000");
        Data.user().initData();
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        MallTestSupport.settle();
        // The label carries a prefix, while the clipboard gets only the id.
        assertEquals("微信:kefu001", ((TextView) contact.findViewById(R.id.txt)).getText().toString());
        contact.findViewById(R.id.cy).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kefu001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theStoredServiceIsCopiedAndNoneIsNotOffered() {
        // Nothing is stored for customerService yet, so this screen shows the notice, and its copy
        // button is disabled.
        ContactCustomerServiceActivity none = Robolectric.buildActivity(ContactCustomerServiceActivity.class).setup().get();
        assertEquals("还没有专属客服哦~", ((TextView) none.findViewById(R.id.txt)).getText().toString());
        assertEquals(false, none.findViewById(R.id.cy).isEnabled());

        // what the login stores from its answer's kefuwx
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "customerService", "kefu001");
        // A new screen is built after storing the value, because the first screen read its state
        // when it was created.
        ContactCustomerServiceActivity contact = Robolectric.buildActivity(ContactCustomerServiceActivity.class).setup().get();
        contact.findViewById(R.id.cy).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("您的专属客服微信：kefu001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
