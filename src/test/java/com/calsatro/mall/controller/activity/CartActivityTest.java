/*
 * Tests the cart screen against the replacement server, with the data file's user logged in.
 * Before each test, goods 101 (one unit) and 103 (two units) are added to the server's cart. The
 * row helper lays out the list and finds a row by its visible goods name. The first test checks
 * goods, raises a quantity, watches the total and deletes the checked goods in edit mode. The
 * second test shows that opening the main screen with a stored cart count empties the cart and
 * moves its goods to the timed-out list.
 */
package com.calsatro.mall.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calsatro.mall.MallTestSupport.layOut;
import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Before
    public void start() throws Exception {
        // The rule's set-up runs before this method, so the server is already up and the token is
        // saved when these requests go out.
        mall("member_cart/cart_add", "goods_id=101&quantity=1");
        mall("member_cart/cart_add", "goods_id=103&quantity=2");
    }

    private View row(RecyclerView list, String goodsName) {
        // A RecyclerView has child rows only after layout, and clicks rebind rows, so the list is
        // laid out again each time a row is looked up.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a goods-name view give null and are skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.mTvGoodsName);
            if (name != null && goodsName.equals(name.getText().toString())) return list.getChildAt(i);
        }
        // A name that no laid-out row shows fails the test here.
        throw new AssertionError("no row for " + goodsName);
    }

    @Test
    public void cartCountsChecksRemovesAndTotals() throws Exception {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        TextView sum = activity.findViewById(R.id.mTvSum);

        row(list, "红富士苹果 5斤").findViewById(R.id.mLayoutGoods).performClick();
        settle();
        // With only the apple row checked, the total is one unit at 29.9.
        assertEquals("合计：¥29.9", sum.getText().toString());

        row(list, "红富士苹果 5斤").findViewById(R.id.mBtnPlus).performClick();
        settle();
        // The row is looked up again after the click because the list may have rebound it. Two
        // units give 2 × 29.9 = 59.8.
        assertEquals("2", ((TextView) row(list, "红富士苹果 5斤").findViewById(R.id.mTvNumber)).getText().toString());
        assertEquals("合计：¥59.8", sum.getText().toString());

        row(list, "原味坚果礼盒").findViewById(R.id.mLayoutGoods).performClick();
        settle();
        // The second goods adds 237.8 − 59.8 = 178.0, which matches two units at 89.0.
        assertEquals("合计：¥237.8", sum.getText().toString());

        // Edit mode removes the checked goods after the confirmation.
        activity.findViewById(R.id.mHeaderButton).performClick();
        // The header button has switched the screen into edit mode, where the delete button
        // removes the checked goods.
        activity.findViewById(R.id.mBtnDelete).performClick();
        // The confirmation dialog's mTvLook confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvLook).performClick();
        settle();
        String cart = mall("member_cart/cart_list", "");
        // Both checked goods are gone from the server's cart.
        assertTrue(cart, !cart.contains("\"goods_id\":\"101\"") && !cart.contains("\"goods_id\":\"103\""));
    }

    @Test
    public void anExpiredCartIsEmptiedAndItsGoodsListedAsTimedOut() throws Exception {
        // The cart's goods were put in elsewhere: the cart counted them, and no time to pay runs for them here.
        cn.soquick.base.data.prefs.PreferenceUtil.saveInt(org.robolectric.RuntimeEnvironment.getApplication(), "cart_number", 3);
        // Only the main screen's start runs here. The emptying is checked on the server after
        // waiting.
        Robolectric.buildActivity(com.melmebex.taobaoer.ui.activity.MainActivity.class).setup();
        settle();
        assertTrue(mall("member_cart/cart_list", "").contains("\"cart_list\":[]"));
        GoodsTimeOutListActivity timedOut = Robolectric.buildActivity(GoodsTimeOutListActivity.class).setup().get();
        // The timed-out list shows two rows, one for each goods taken out of the cart.
        assertEquals(2, ((RecyclerView) timedOut.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }
}
