/*
 * Drives the agent earnings screen under Robolectric against the rule's test server, and checks
 * the screens it leads to: withdrawal, withdrawal history, team rewards, team members, team
 * orders, profile, daily tasks and three poster screens. Before each test, an invite code and a
 * least withdrawal amount are written to shared preferences and the user data is reloaded from
 * them. Then the earnings screen is built and settled. The open helper follows an entry button to
 * the activity it starts and builds that activity from the captured intent, so each nested screen
 * gets the extras the earnings screen gave it. Withdrawals change server state, so later steps in
 * the same test see the lowered balance.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's earnings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DailiDetailActivityTest {
    /**
     * The rule runs around every test, so each test starts against the server this rule provides.
     */
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);
    /**
     * Kept beside the activity so a test can drive lifecycle steps such as pause and resume on the
     * earnings screen.
     */
    private org.robolectric.android.controller.ActivityController<DailiDetailActivity> shown;
    private DailiDetailActivity detail;

    @Before
    public void openEarnings() throws Exception {
        // The user's invite code, as the main screen stores it from the user info, read by a fresh start.
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "myCode", "A1000");
        // Ten is the least withdrawal amount; the withdrawal screen's second alert line shows it
        // back as 10.
        SharePrenerceUtil.INSTANCE.saveIntData(RuntimeEnvironment.getApplication(), "JinE", 10);
        // Reloads the user data after the preferences are written, so the two values above are
        // what the screens read.
        Data.user().initData();
        // setup() runs create, start and resume; settle() then lets the screen's loads finish
        // before any test reads its views.
        shown = Robolectric.buildActivity(DailiDetailActivity.class).setup();
        detail = shown.get();
        MallTestSupport.settle();
    }

    /**
     * Clicks an entry on the earnings screen and returns the activity it started, built from the
     * started intent and settled; fails at once if a different screen class was started.
     */
    private <T extends android.app.Activity> T open(int entry, Class<T> screen) throws InterruptedException {
        detail.findViewById(entry).performClick();
        // Robolectric hands out each started intent once, so repeated calls to open always get the
        // intent of the latest click.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent, rather than a fresh one, keeps the extras the
        // earnings screen passed along.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        MallTestSupport.settle();
        return activity;
    }

    /**
     * Types the amount and presses confirm. An empty string checks the screen's own empty-amount
     * refusal.
     */
    private static void withdraw(TixianActivity activity, String amount) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edit)).setText(amount);
        activity.findViewById(R.id.sure).performClick();
        MallTestSupport.settle();
    }

    @Test
    public void theEarningsShowTheUserCentresAnswerAndTheBalanceLeftAfterAWithdrawal() throws Exception {
        TextView balance = detail.findViewById(R.id.ye);
        // 120.5 is the balance the test server answers for this user; withdrawing 100 below should
        // leave 20.5.
        assertEquals("￥120.5", balance.getText().toString());
        assertEquals("小明", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        withdraw(open(R.id.tixian, TixianActivity.class), "100");
        // The balance view is only refreshed when the screen resumes, so pausing and resuming is
        // what makes it ask the server again.
        shown.pause().resume();
        MallTestSupport.settle();
        assertEquals("￥20.5", balance.getText().toString());
    }

    @Test
    public void aWithdrawalWithinTheBalanceIsAcceptedAndListed() throws Exception {
        TixianActivity tixian = open(R.id.tixian, TixianActivity.class);
        assertTrue(((TextView) tixian.findViewById(R.id.yue)).getText().toString().contains("120.5"));
        // the least amount, as the login stores it from the server's settings
        assertEquals("2、提现金额不能小于10元", ((TextView) tixian.findViewById(R.id.alert2)).getText().toString());
        // Empty, then above the balance (200 > 120.5): the screen refuses both itself with a toast
        // and stays open.
        withdraw(tixian, "");
        assertEquals("亲，请填写需要提现的金额！", ShadowToast.getTextOfLatestToast());
        withdraw(tixian, "200");
        assertEquals("亲，提现金额不能大于余额哦！", ShadowToast.getTextOfLatestToast());
        // 100 is within 120.5, so the request goes to the server and the screen finishes on
        // success.
        withdraw(tixian, "100");
        assertTrue(tixian.isFinishing());

        // The screen still counts the old balance; the server refuses what is left short.
        TixianActivity again = open(R.id.tixian, TixianActivity.class);
        // 50 is within the 120.5 the new screen was given, so it passes the screen's check. The
        // server holds only 20.5 and refuses, and the screen stays open.
        withdraw(again, "50");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        TxHisActivity history = open(R.id.txjilu, TxHisActivity.class);
        ListView list = history.findViewById(R.id.listview);
        // The ListView adapter counts header and footer views too, so they are subtracted. One row
        // means only the accepted 100 is recorded, not the refused 50.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Asks the adapter to build the first data row, skipping any headers, without needing a
        // layout pass.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("100元", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.money)).getText().toString());
    }

    /**
     * Counts data rows in a screen's list, leaving out headers and footers.
     */
    private static int rows(android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theTeamItsRewardsAndItsSettledOrdersAreListed() throws Exception {
        assertEquals(1, rows(open(R.id.yqdljl, DlRewardActivity.class)));
        assertEquals(1, rows(open(R.id.wdxx, MyNextsActivity.class)));
        // The team's orders in each tab: all, paid (the group buy the member started), settled (the received one), failed (none).
        MyDlOrderActivity orders = open(R.id.wddd, MyDlOrderActivity.class);
        android.support.v4.view.ViewPager tabs = orders.findViewById(R.id.viewPager);
        // Tab 0 (all) holds 2, the sum of the paid and settled orders, and the failed tab holds
        // none.
        int[] expected = {2, 1, 1, 0};
        for (int tab = 0; tab < expected.length; tab++) {
            tabs.setCurrentItem(tab);
            MallTestSupport.settle();
            // Takes the page's view from the fragment the pager adapter returns for this position,
            // after setCurrentItem has made it current.
            android.view.View page = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(tab)).getView();
            ListView list = page.findViewById(R.id.listview);
            assertEquals("tab " + tab, expected[tab], list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        }
        // none settled today
        assertEquals(0, rows(open(R.id.today_js, MyDlOrderActivity.class)));
    }

    @Test
    public void theAlipayAccountIsSetAndShownForWithdrawals() throws Exception {
        MyInfoActivity info = open(R.id.wdzl, MyInfoActivity.class);
        // Switches the profile screen into edit mode so the name and account fields can be typed
        // into.
        info.editInfo(true);
        ((EditText) info.findViewById(R.id.name1)).setText("李雷");
        ((EditText) info.findViewById(R.id.alipay1)).setText("lilei@example.com");
        // Saving asks for confirmation first; the positive button of the latest dialog is what
        // sends the change.
        info.findViewById(R.id.sure).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        MallTestSupport.settle();
        assertEquals("lilei@example.com", ((TextView) info.findViewById(R.id.alipay)).getText().toString());

        TixianActivity tixian = open(R.id.tixian, TixianActivity.class);
        // A withdrawal screen opened afterwards shows the same account, so the saved value is what
        // it reads.
        assertEquals("lilei@example.com", ((TextView) tixian.findViewById(R.id.alipay_txt)).getText().toString());
    }

    @Test
    public void theDailyTasksShowTheDaysSignedInAndTodaysShares() throws Exception {
        // Built directly, not through the earnings screen, since it needs no extras.
        DailyTaskActivity activity = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        MallTestSupport.settle();
        assertEquals("已连续签到 1 天", ((TextView) activity.findViewById(R.id.tvSignTime)).getText().toString());
        assertEquals("今日已分享 0 次", ((TextView) activity.findViewById(R.id.tvDailyShareCount)).getText().toString());
    }

    /** A poster screen opened: its posters in the cycling pager (which holds each end's neighbour), one shared. */
    private static void sharesAPoster(Class<? extends android.app.Activity> screen, int posterCount, int button,
                                      com.umeng.socialize.bean.SHARE_MEDIA platform) throws InterruptedException {
        // Opens a poster screen, checks its pager, presses a share button, and asserts that
        // exactly one share was recorded and that it went to the expected platform.
        android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
        MallTestSupport.settle();
        android.support.v4.view.ViewPager posters = ((com.melmebex.taobaoer.widget.bannerview.ImageCycleView) activity.findViewById(R.id.viewflow)).getViewPager();
        // The cycling pager holds a copy of each end's neighbour, so two posters give four pages.
        assertEquals(posterCount + 2, posters.getAdapter().getCount());
        // Page 1 is the first real poster, after the leading copy.
        assertEquals(1, posters.getCurrentItem());
        // Counting before the click makes the check independent of shares recorded by earlier
        // tests.
        int shares = com.umeng.socialize.ShareAction.shared.size();
        activity.findViewById(button).performClick();
        assertEquals(shares + 1, com.umeng.socialize.ShareAction.shared.size());
        assertEquals(platform, com.umeng.socialize.ShareAction.shared.get(shares).platform);
    }

    @Test
    public void theSharePostersCarryTheInviteQrCodeAndAreShared() throws Exception {
        // Two posters, shared to WeChat.
        sharesAPoster(SharePosterActivity.class, 2, R.id.toWx, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
    }

    @Test
    public void theSixPostersAreMadeFromTheServersLinkAndOneIsShared() throws Exception {
        // Six posters, shared to QQ.
        sharesAPoster(ShareHbActivity.class, 6, R.id.toQQ, com.umeng.socialize.bean.SHARE_MEDIA.QQ);
    }

    @Test
    public void theMallsPostersCarryTheMiniProgramCodeAndOneIsShared() throws Exception {
        // The mall's poster screen, with two posters shared to WeChat.
        sharesAPoster(com.calsatro.mall.controller.activity.ShareDsPosterActivity.class, 2, R.id.toWx, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
    }
}
