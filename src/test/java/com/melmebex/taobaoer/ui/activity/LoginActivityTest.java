package com.melmebex.taobaoer.ui.activity;

import android.os.Looper;
import android.widget.EditText;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.jimiws.server.ReplacementServer;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        MallTestSupport.resetClient();
        server = ReplacementServer.startOn(ReplacementServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void login(LoginActivity activity, String phone, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.name_input)).setText(phone);
        ((EditText) activity.findViewById(R.id.input_pass)).setText(password);
        activity.findViewById(R.id.login_bnt).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void loginSucceedsWithTheRightPasswordOnly() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(activity, "13800000000", "wrong-password");
        assertFalse(SharePrenerceUtil.INSTANCE.getBolData(activity, "isLogin"));
        assertFalse(activity.isFinishing());

        login(activity, "13800000000", "123456");
        assertTrue(SharePrenerceUtil.INSTANCE.getBolData(activity, "isLogin"));
        assertFalse(SharePrenerceUtil.INSTANCE.getStrData(activity, "token").isEmpty());
        // The mall's member info arrives through the mall client with the token just given.
        assertEquals("1", SharePrenerceUtil.INSTANCE.getStrData(RuntimeEnvironment.getApplication(), "m_id"));
    }
}
