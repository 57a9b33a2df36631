/*
 * Checks registration, password reset by SMS code, and login against the test server. Each check
 * reads the login flag and token kept in shared preferences. Login and registration are followed
 * by waiting until the screen finishes or a time limit runs out, so refused attempts leave the
 * screen open and are then checked. The SMS library's request list records the code requests, and
 * the mall member id is read back after login.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Looper;
import android.widget.EditText;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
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
    @Rule
    public final ExternalResource server = MallTestSupport.server(false);

    /**
     * Fills phone and password, presses login and waits. A successful login finishes the screen,
     * which ends the wait early.
     */
    private void login(LoginActivity activity, String phone, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.name_input)).setText(phone);
        ((EditText) activity.findViewById(R.id.input_pass)).setText(password);
        activity.findViewById(R.id.login_bnt).performClick();
        waitFor(activity);
    }

    /**
     * Polls up to 50 times, sleeping 100 ms of real time and advancing the main looper 100 ms each
     * time. It stops once the activity is finishing, so a refused attempt costs the full limit of
     * about 5 seconds.
     */
    private static void waitFor(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            // Advancing the main looper runs the callbacks that the background requests posted
            // back to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Each call builds a fresh registration screen, so one refusal leaves no state behind for the
     * next attempt.
     */
    private RegisterUserActivity register(String phone, String password, String code) throws InterruptedException {
        RegisterUserActivity activity = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.input_pass)).setText(password);
        ((EditText) activity.findViewById(R.id.yqm)).setText(code);
        activity.findViewById(R.id.register).performClick();
        waitFor(activity);
        return activity;
    }

    @Test
    public void aRegisteredUserLogsIn() throws Exception {
        // A taken phone, a short password, an unknown invite code: refused, the button usable again.
        RegisterUserActivity refused = register("13800000000", "abcdef", "A1000");
        // A refused registration leaves the screen open with its button enabled again for another
        // try.
        assertFalse(refused.isFinishing());
        assertTrue(refused.findViewById(R.id.register).isEnabled());
        assertFalse(register("13900000001", "abc", "A1000").isFinishing());
        assertFalse(register("13900000001", "abcdef", "NOPE").isFinishing());

        // A new phone, a password of six characters and a known invite code are accepted, and the
        // screen finishes.
        assertTrue(register("13900000001", "abcdef", "A1000").isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "13900000001", "abcdef");
        // The new account's login is only seen through the login flag stored in shared
        // preferences.
        assertTrue(SharePrenerceUtil.INSTANCE.getBolData(login, "isLogin"));
    }

    @Test
    public void aForgottenPasswordIsChangedWithAnSmsCode() throws Exception {
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.phone)).setText("13800000000");
        // The click handler is called directly with the code button; the last recorded SMS request
        // must end with this phone number.
        forget.onClickYzm(forget.findViewById(R.id.getYzm));
        assertTrue(cn.smssdk.SMSSDK.requests.get(cn.smssdk.SMSSDK.requests.size() - 1).endsWith("13800000000"));
        ((EditText) forget.findViewById(R.id.yzm)).setText("1234");
        ((EditText) forget.findViewById(R.id.input_pass)).setText("654321");
        ((EditText) forget.findViewById(R.id.input_pass1)).setText("654320");
        // The two password fields differ, so the screen refuses with a toast before anything is
        // sent.
        forget.onClickChange(new android.view.View(forget));
        assertEquals("两次密码输入不一致~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.input_pass1)).setText("654321");
        forget.onClickChange(new android.view.View(forget));
        // Waits up to 30 × 100 ms for the dialog the screen shows once the change is answered.
        for (int i = 0; i < 30 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password no longer logs in, and the new one does.
        login(login, "13800000000", "123456");
        assertFalse(SharePrenerceUtil.INSTANCE.getBolData(login, "isLogin"));
        login(login, "13800000000", "654321");
        assertTrue(SharePrenerceUtil.INSTANCE.getBolData(login, "isLogin"));

        // The code button's 60-second countdown runs on its own timer thread, which nothing stops on leaving
        // the screen; it is stopped here so that its ticks don't reach the next tests' set-up.
        java.lang.reflect.Field timer = ForgetPassActivity.class.getDeclaredField("timer");
        // The timer is a private field of the screen, so it is read by reflection to be cancelled.
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(forget)).cancel();
    }

    @Test
    public void loginSucceedsWithTheRightPasswordOnly() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty phone is refused with a toast before any request is made.
        login(activity, "", "123456");
        assertEquals("账户名不能为空~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the flag unset and the screen open, after the full wait.
        login(activity, "13800000000", "wrong-password");
        assertFalse(SharePrenerceUtil.INSTANCE.getBolData(activity, "isLogin"));
        assertFalse(activity.isFinishing());

        login(activity, "13800000000", "123456");
        assertTrue(SharePrenerceUtil.INSTANCE.getBolData(activity, "isLogin"));
        // A successful login also stores a non-empty token.
        assertFalse(SharePrenerceUtil.INSTANCE.getStrData(activity, "token").isEmpty());
        // The mall's member info arrives through the mall client with the token just given.
        assertEquals("1", SharePrenerceUtil.INSTANCE.getStrData(RuntimeEnvironment.getApplication(), "m_id"));
    }
}
