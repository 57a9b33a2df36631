/*
 * Exercises the user screens against the server rule, with a user stored before each test from the
 * server's user/info answer. It covers editing the profile and logging out, saving the withdrawal
 * account, uploading a cropped avatar, binding an invite code, and the main screen's user tab.
 * Where possible each change is checked in three places: the activity finishing, the user stored
 * through SharePrenerceUtil, and the server's own user/info answer read back with
 * MallTestSupport.api.
 */
package com.melmebex.taobaoer.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.bean.UserBean;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.soquick.tools.album.AlbumCropActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Before
    public void logIn() throws Exception {
        UserBean user = new com.google.gson.Gson().fromJson(MallTestSupport.api("user/info"), UserBean.class);
        SharePrenerceUtil.INSTANCE.saveUserData(RuntimeEnvironment.getApplication(), "userData", user);
    }

    /**
     * Clicks the positive button of the newest dialog, so call it right after the click that opens
     * a MaterialDialog. Any other dialog type throws ClassCastException.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void theUserEditsTheInfoAndLogsOut() throws Exception {
        // the main screen's user tab, which each return to it shows the stored user
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting the user tab loads it, and settle waits for that load before its name is read.
        main.get().findViewById(R.id.user).performClick();
        MallTestSupport.settle();
        android.widget.TextView shown = main.get().findViewById(R.id.mTvUserName);
        // 小明 is the name in the user stored by logIn.
        assertEquals("小明", shown.getText().toString());
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("13800000000", ((android.widget.TextView) activity.findViewById(R.id.tvPhone)).getText().toString());
        // editInfo(true) puts the screen into edit mode. Outside edit mode the same sure button
        // logs the user out, as the second half of this test shows.
        activity.editInfo(true);
        ((EditText) activity.findViewById(R.id.etUserName)).setText("李雷");
        ((EditText) activity.findViewById(R.id.etAlipay)).setText("lilei@example.com");
        ((EditText) activity.findViewById(R.id.etNickName)).setText("雷雷");
        ((EditText) activity.findViewById(R.id.etSignature)).setText("你好");
        activity.findViewById(R.id.sure).performClick();
        confirm();
        // The edit is sent to the server, so the finish, the stored user and the server's answer
        // are checked only after settle.
        MallTestSupport.settle();
        assertTrue(activity.isFinishing());
        assertEquals("李雷", SharePrenerceUtil.INSTANCE.getUserData(activity, "userData").d.name);
        assertTrue(MallTestSupport.api("user/info").contains("\"name\":\"李雷\""));
        // A pause and resume makes the user tab read the stored user again; shown still refers to
        // the same view.
        main.pause().resume();
        assertEquals("李雷", shown.getText().toString());

        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("李雷", ((EditText) again.findViewById(R.id.etUserName)).getText().toString());
        again.findViewById(R.id.sure).performClick();
        confirm();
        // No settle is needed: finishing and clearing the isLogin flag are checked right after the
        // confirm.
        assertTrue(again.isFinishing());
        assertFalse(SharePrenerceUtil.INSTANCE.getBolData(again, "isLogin"));
        main.pause().resume();
        // With no user logged in, the tab shows the login prompt instead of a name.
        assertEquals("登录/注册", shown.getText().toString());
    }

    @Test
    public void theWithdrawalAccountIsSaved() throws Exception {
        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.etUserName);
        // The name is cleared first so the empty-name check shows its toast and nothing is saved.
        name.setText("");
        activity.findViewById(R.id.tvConfirmModify).performClick();
        assertEquals("姓名不能为空!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        name.setText("韩梅梅");
        ((EditText) activity.findViewById(R.id.etAlipay)).setText("hmm@example.com");
        activity.findViewById(R.id.tvConfirmModify).performClick();
        MallTestSupport.settle();
        // The save finishes the screen only after the server call, which settle waits for.
        assertTrue(activity.isFinishing());
        assertEquals("hmm@example.com", SharePrenerceUtil.INSTANCE.getUserData(activity, "userData").d.alipay);
        assertTrue(MallTestSupport.api("user/info").contains("\"alipay\":\"hmm@example.com\""));
    }

    @Test
    public void anAvatarFromTheAlbumIsUploaded() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.icon_tx).performClick();
        // Item 1 of the picture dialog is the album choice, which starts the crop screen for a
        // result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop size of 140 matches the 140x140 bitmap returned below.
        assertEquals(140, crop.getIntExtra("outputX", 0));

        // The crop screen hands back its square picture.
        Bitmap square = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff3366cc);
        // The filled bitmap comes back under the "data" extra with RESULT_OK, as the crop screen's
        // result would.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        MallTestSupport.settle();
        String avatar = SharePrenerceUtil.INSTANCE.getStrData(activity, "currAvatar");
        // The stored value is passed as the failure message so a wrong URL shows up in the report.
        assertTrue(avatar, avatar.contains("/img/avatar1-"));
        // The query string after '?' is cut off before looking in the server's answer. The stored
        // URL must contain '?', or substring(0, -1) throws.
        assertTrue(MallTestSupport.api("user/info").contains(avatar.substring(0, avatar.indexOf('?'))));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anInviteCodeIsBound() throws Exception {
        BindCodeActivity activity = Robolectric.buildActivity(BindCodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.input_name);
        activity.onClickBindCode(code);
        assertEquals("请输入邀请码~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Each refused code leaves the screen open: NOPE is unknown, and A1000 is the user's own
        // code.
        for (String refused : new String[]{"NOPE", "A1000"}) {   // unknown, and the user's own
            code.setText(refused);
            activity.onClickBindCode(code);
            MallTestSupport.settle();
            assertFalse(activity.isFinishing());
        }
        code.setText("A1001");
        activity.onClickBindCode(code);
        MallTestSupport.settle();
        assertTrue(activity.isFinishing());
        // A successful bind finishes the screen and opens the main screen with toIndex "user".
        assertEquals("user", shadowOf(activity).getNextStartedActivity().getStringExtra("toIndex"));
        assertTrue(MallTestSupport.api("user/info").contains("\"inviter\":\"A1001\""));
    }

    @Test
    public void theUserTabShowsTheLoggedInUser() throws Exception {
        // The single main screen, brought back to its user tab (as after binding an invite code).
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // newIntent hands toIndex to the existing MainActivity through onNewIntent instead of
        // building a new instance.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("toIndex", "user"));
        MallTestSupport.settle();
        android.widget.TextView name = main.findViewById(R.id.mTvUserName);
        assertEquals("小明", name.getText().toString());
        // the coupons that the server lets this user see, and the vip button's member levels
        android.view.View coupons = main.findViewById(R.id.mTvMyCoupon);
        // The coupons entry is visible only when the server allows it for this user.
        assertEquals(android.view.View.VISIBLE, coupons.getVisibility());
        coupons.performClick();
        assertEquals(com.calsatro.mall.controller.activity.CouponListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.vip).performClick();
        // The vip button opens a page whose url is the server base followed by /huiyuan.
        assertEquals(MallTestSupport.BASE + "/huiyuan", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
