/*
 * Robolectric tests of the limited-time sale and seckill screens, opened with the intents that
 * JumpHelper.doJump starts for a link type and its data. The seckill test counts each tab page's
 * rows through the support fragment manager. It then sends the refresh broadcast and recounts the
 * rows of the page on now.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calsatro.mall.util.JumpHelper;
import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The limited-time sales that a home link leads to. */
@RunWith(RobolectricTestRunner.class)
public class LimitSnatchActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(false);

    /**
     * A bare activity serves as the starting point. The intent that doJump starts from it is
     * returned, so each screen is opened exactly as a link of that type opens it.
     */
    private static Intent jump(String type, String data) {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        JumpHelper.doJump(from, type, data, null, null, null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aSaleListsItsGoodsAtTheirSalePrices() throws Exception {
        // The "xianshi" link type, with data "1", opens the sale screen.
        LimitSnatchActivity sale = Robolectric.buildActivity(LimitSnatchActivity.class, jump("xianshi", "1")).setup().get();
        settle();
        RecyclerView list = sale.findViewById(R.id.mRecyclerView);
        // Sale 1 lists its two goods.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theSeckillTabsShowTheSaleOnNowAndTheNextOne() throws Exception {
        SpeckillListActivity seckill = Robolectric.buildActivity(SpeckillListActivity.class, jump("seckill", null)).setup().get();
        settle();
        // mRadio1 is tapped, and both tab pages are then read.
        seckill.findViewById(R.id.mRadio1).performClick();
        settle();
        android.support.v4.view.ViewPager pager = seckill.findViewById(R.id.mViewPager);
        int[] rows = new int[2];
        for (int page = 0; page < 2; page++) {
            // The fragments are taken by their index in the fragment manager: 0 is the sale on
            // now, and 1 is the next one.
            View pageView = ((android.support.v4.app.FragmentActivity) seckill).getSupportFragmentManager().getFragments().get(page).getView();
            rows[page] = ((RecyclerView) pageView.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
        }
        // Now: the sale's header and its two goods; next: the one goods of tomorrow's sale.
        assertEquals(3, rows[0]);
        assertEquals(1, rows[1]);

        // The sale's end, as its countdown tells it, reloads the list of the sale on now, once over.
        Intent ended = new Intent(com.calsatro.mall.view.viewholder.BroadcastConstants.ACTION).putExtra("cmd", "refresh");
        // Two receivers are registered for the refresh intent when it is sent.
        assertEquals(2, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getReceiversForIntent(ended).size());
        seckill.sendBroadcast(ended);
        settle();
        View now = ((android.support.v4.app.FragmentActivity) seckill).getSupportFragmentManager().getFragments().get(0).getView();
        // After the reload, the page on now still counts three rows, its header and two goods.
        assertEquals(3, ((RecyclerView) now.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }
}
