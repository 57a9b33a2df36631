/*
 * Opens the coupon goods list as a search does, with a keyword as title and a parameter map,
 * against the server rule. It sorts the results by price after coupon, checks an empty search, and
 * follows a listed goods to its detail and its video player. Rows are read only after a layout
 * pass, so titles are taken through a helper that lays the list out first.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** The coupon part's goods list, as a search opens it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(false);

    /**
     * Builds the list screen with the keyword in a HashMap, which is serialisable and can travel
     * as an intent extra, and settles so the first page has loaded.
     */
    private static GoodsListActivity search(String keyword) throws InterruptedException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
                .putExtra("title", keyword).putExtra("requestParams", params);
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        MallTestSupport.settle();
        return activity;
    }

    /**
     * Returns the goods name shown in a row. It lays out first because RecyclerView has no child
     * views until a layout pass, and positions are counted among the visible rows.
     */
    private static String title(RecyclerView list, int position) {
        MallTestSupport.layOut(list);
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvGoodsItemName)).getText().toString();
    }

    @Test
    public void aSearchFindsItsGoodsSortedByPriceOrNone() throws Exception {
        GoodsListActivity found = search("海");
        RecyclerView list = found.findViewById(R.id.goodsListView);
        // The keyword matches two goods on the test server.
        assertEquals(2, list.getAdapter().getItemCount());
        // The price after coupon, low to high, then high to low.
        found.findViewById(R.id.rlAfterCouponLayout).performClick();
        MallTestSupport.settle();
        String first = title(list, 0);
        // The second click reverses the order. With two goods, the one first in ascending order
        // must be second in descending order.
        found.findViewById(R.id.rlAfterCouponLayout).performClick();
        MallTestSupport.settle();
        assertEquals(first, title(list, 1));

        GoodsListActivity none = search("不存在的商品");
        // A keyword with no match leaves the list empty and ends with the no-more-data toast.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.goodsListView)).getAdapter().getItemCount());
        assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListedGoodsOpensItsDetailAndItsVideo() throws Exception {
        com.melmebex.taobaoer.utils.TrackEventUtil.init(RuntimeEnvironment.getApplication());   // as the start does
        GoodsListActivity found = search("苹果");
        RecyclerView list = found.findViewById(R.id.goodsListView);
        MallTestSupport.layOut(list);
        // The row's first item opens the goods detail.
        list.getChildAt(0).findViewById(R.id.first_item).performClick();
        Intent detailIntent = org.robolectric.Shadows.shadowOf(found).getNextStartedActivity();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent).setup().get();
        // The play button starts the video player, with the goods' video address in the intent.
        detail.findViewById(R.id.iv_play).performClick();
        Intent video = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        PlayVedioActivity player = Robolectric.buildActivity(PlayVedioActivity.class, video).setup().get();
        org.robolectric.shadows.ShadowVideoView shadow = org.robolectric.Shadows.shadowOf((android.widget.VideoView) player.findViewById(R.id.playvedio));
        // The address is the test server's base followed by the goods' video path.
        assertEquals(MallTestSupport.BASE + "/video/apple.mp4", shadow.getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadow.getCurrentVideoState());
        // Calling the prepared listener by hand stands in for the video becoming ready, which
        // should hide the progress view.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(android.view.View.GONE, player.findViewById(R.id.progress).getVisibility());
    }
}
