/*
 * Opens the coupon goods detail with a goods bean passed in the intent, as a list would, and
 * checks its title and coupon. It then toggles the favourite state, confirmed through the server's
 * list. It follows the share button to the share screen and its poster, and goes from the mall
 * home through the hot-sale posts to a goods share intent. Each opened screen is built from the
 * intent its caller started, so extras pass as in the app.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.bean.ShopDetailsBean;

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

/** The coupon part's goods detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /** The detail of a goods item, opened with its bean as a list would, and loaded. */
    private static GoodsDetailActivity open(int goodsId) throws Exception {
        ShopDetailsBean goods = new ShopDetailsBean();
        goods.setGoodsId(goodsId);
        goods.setNumIid(String.valueOf(goodsId));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("data", goods);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        MallTestSupport.settle();
        return activity;
    }

    @Test
    public void theDetailShowsItsCouponAndIsFavouritedAndUnfavourited() throws Exception {
        GoodsDetailActivity activity = open(101);
        assertEquals("红富士苹果 5斤", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The coupon text only has to contain 10, the coupon amount for goods 101.
        assertTrue(((TextView) activity.findViewById(R.id.quan_txt)).getText().toString().contains("10"));

        CheckBox favourite = activity.findViewById(R.id.savegoods);
        favourite.performClick();
        MallTestSupport.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Each toggle is checked against the server's favourite list, not only the toast.
        assertTrue(MallTestSupport.api("favorite/list").contains("\"numIid\":\"101\""));

        Thread.sleep(900);   // the screen drops a second tap within 800 ms
        favourite.performClick();
        MallTestSupport.settle();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(MallTestSupport.api("favorite/list").contains("\"numIid\":\"101\""));
    }

    @Test
    public void theGoodsIsSharedWithItsPoster() throws Exception {
        GoodsDetailActivity detail = open(102);
        detail.findViewById(R.id.toshare).performClick();
        Intent share = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        GoodsShareActivity activity = Robolectric.buildActivity(GoodsShareActivity.class, share).setup().get();
        MallTestSupport.settle();
        // The share text begins with the goods title, here for goods 102.
        assertTrue(((TextView) activity.findViewById(R.id.share_text)).getText().toString().startsWith("海南香蕉 3斤"));
        android.graphics.drawable.BitmapDrawable poster = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) activity.findViewById(R.id.poster)).getDrawable();
        // The share screen draws the poster as a bitmap; its height of 1180 pixels is the expected
        // poster size.
        assertEquals(1180, poster.getBitmap().getHeight());

        // WeChat isn't on the device.
        activity.findViewById(R.id.share_wx).performClick();
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMallHomeOpensTheHotSalePostsAndOneIsSharedAsItsGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MallTestSupport.settle();
        android.support.v7.widget.RecyclerView home = main.findViewById(R.id.id_srv_content);
        MallTestSupport.layOut(home);
        // Row 1 of the home list holds the entry image that opens the hot-sale posts.
        home.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent posts = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        ExplosiveShareActivity activity = Robolectric.buildActivity(ExplosiveShareActivity.class, posts).setup().get();
        MallTestSupport.settle();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.explosiveListView);
        MallTestSupport.layOut(list);
        android.view.View post = list.getChildAt(0);
        assertEquals("红富士苹果，今日券后29.9元", ((TextView) post.findViewById(R.id.tvRecommendReson)).getText().toString());
        // The second post's grid holds three images.
        assertEquals(3, ((android.widget.GridView) list.getChildAt(1).findViewById(R.id.gvMenu)).getAdapter().getCount());
        post.findViewById(R.id.tvShareExplosive).performClick();
        Intent share = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsShareActivity.class.getName(), share.getComponent().getClassName());
        // Sharing one post starts the goods share screen in single mode, with the post's goods
        // bean as data.
        assertEquals("single", share.getStringExtra("explosiveType"));
        assertEquals("101", ((ShopDetailsBean) share.getSerializableExtra("data")).getNumIid());
    }
}
