/*
 * Robolectric tests of the mall's remaining lists and of the home screen's links into them. Each
 * screen is opened with its starter's extras and settled, and the goods helper counts the rows of
 * a RecyclerView's adapter, header rows included. Some tests first change server data through
 * MallTestSupport.mall, such as favourites, forward records or vouchers. They then check the list
 * shows that change, either straight away or after a pull down or a pause and resume.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mall's other lists, each opened with what its starter hands it. */
@RunWith(RobolectricTestRunner.class)
public class MallListsTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * Builds and sets up the given screen with the intent, then runs settle before returning it.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent extras) throws Exception {
        T activity = Robolectric.buildActivity(screen, extras).setup().get();
        settle();
        return activity;
    }

    /**
     * The adapter's item count can include header rows, as the sale's top plus goods shows below.
     */
    private static int goods(android.app.Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void aCategoryAStoreAndASaleListTheirGoods() throws Exception {
        // as the category grid and the home's links hand them on
        assertEquals(4, goods(open(GoodsCategoryListActivity.class, new Intent().putExtra("gc_id", "1").putExtra("title", "食品")), R.id.mRecyclerView));
        assertEquals(2, goods(open(MerchantGoodsListActivity.class, new Intent().putExtra("store_id", "2")), R.id.mRefreshRecyclerView));
        // the sale's top, then its two goods
        assertEquals(1 + 2, goods(open(TopPictrueActivity.class, new Intent().putExtra("xianshi_id", "1")), R.id.mRecyclerView));
    }

    @Test
    public void backLeavesAGoodsListAtOnceThoughItShowsTheCartTimer() throws Exception {
        for (android.app.Activity list : new android.app.Activity[]{
                open(GoodsCategoryListActivity.class, new Intent().putExtra("gc_id", "1").putExtra("title", "食品")),
                open(MerchantGoodsListActivity.class, new Intent().putExtra("store_id", "2")),
                open(TopPictrueActivity.class, new Intent().putExtra("xianshi_id", "1"))}) {
            // isFinishing is read straight after onBackPressed, so back must finish the screen at
            // once, whatever timer it shows.
            list.onBackPressed();
            assertTrue(list.getClass().getName(), list.isFinishing());
        }
    }

    @Test
    public void aCollectedGoodsIsListedAndDeletedAndAForwardedOneRecorded() throws Exception {
        // Goods 101 is made a favourite before the collect list opens, so the list starts with one
        // row.
        mall("member_favorites/favorites_add", "goods_id=101");
        CollectListActivity collected = open(CollectListActivity.class, new Intent());
        // The inner ListView of the pull-to-refresh view is the one whose adapter holds the rows.
        ListView list = ((cn.soquick.view.listview.PullToRefreshListView) collected.findViewById(R.id.mPtrListView)).getPullListView();
        assertEquals(1, list.getAdapter().getCount());
        // The row is built from the adapter, and its delete view is tapped. The same adapter then
        // counts zero, and the favourites list no longer holds 101.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mLayoutDel).performClick();
        settle();
        String left = mall("member_favorites/favorites_list", "");
        assertTrue(left, !left.contains("\"goods_id\":\"101\""));
        assertEquals(0, list.getAdapter().getCount());

        // The forward record (type 2, as the cart's empty page opens it): a goods forwarded to WeChat, as the share dialog reports it.
        mall("goods/statistics", "type=2&goods_commonid=102");
        // The forward records of type 2 hold one goods item, the 102 recorded just above.
        assertEquals(1, goods(open(GoodsCollectionListActivity.class, new Intent().putExtra("type", "2")), R.id.mRecyclerView));
    }

    @Test
    public void aGoodsUncollectedInItsDetailLeavesTheCollectListEmptyOnReturn() throws Exception {
        mall("member_favorites/favorites_add", "goods_id=101");
        // The controller is kept so the collect list can be paused and resumed after the detail
        // screen uncollects the goods.
        org.robolectric.android.controller.ActivityController<CollectListActivity> shown = Robolectric.buildActivity(CollectListActivity.class).setup();
        settle();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "101"));
        detail.findViewById(R.id.mLayoutCollection).performClick();
        settle();
        // Pause then resume stands for returning to the list, and the list reloads from the server
        // then.
        shown.pause().resume();
        settle();
        ListView list = ((cn.soquick.view.listview.PullToRefreshListView) shown.get().findViewById(R.id.mPtrListView)).getPullListView();
        assertEquals(0, list.getAdapter().getCount());
        // With no rows left, the empty view is shown.
        assertEquals(android.view.View.VISIBLE, shown.get().findViewById(R.id.mCollectListEmptyView).getVisibility());
    }

    @Test
    public void anObtainedVoucherIsUnusedAndNoneIsUsed() throws Exception {
        CouponListActivity vouchers = open(CouponListActivity.class, new Intent());
        android.support.v4.view.ViewPager pages = vouchers.findViewById(R.id.mViewPager);
        // Page 0 of the pager is the unused vouchers, and page 1 is the used ones.
        com.melmebex.taobaoer.widget.RefreshRecyclerView unused = pages.getChildAt(0).findViewById(R.id.mRecyclerView);
        assertEquals(0, unused.getAdapter().getItemCount());
        // Obtained while the list is open, the voucher shows once the list is pulled down, and the list pages again.
        mall("member_voucher/voucher_obtain", "tid=1");
        MallTestSupport.layOut(pages);
        android.support.v4.widget.SwipeRefreshLayout pull = pages.getChildAt(0).findViewById(R.id.mSwipeLayout);
        // The drag goes from y 100 down to 1500, a pull down, which starts the refresh spinner.
        MallTestSupport.drag(pull, 100, 1500);
        assertTrue(pull.isRefreshing());
        // the spinner's animation, which calls the list's refresh at its end, is not drawn here: the call is made for it
        java.lang.reflect.Field refresh = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is not public, so it is made accessible before it is read.
        refresh.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) refresh.get(pull)).onRefresh();
        settle();
        assertEquals(1, unused.getAdapter().getItemCount());
        // After the refresh, the list can page again.
        assertTrue(unused.isLoadMoreEnable());
        assertEquals(0, ((RecyclerView) pages.getChildAt(1).findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theDrawersCategoryTileOpensItsGoods() throws Exception {
        com.melmebex.taobaoer.ui.activity.MainActivity main = open(com.melmebex.taobaoer.ui.activity.MainActivity.class, new Intent());
        RecyclerView categories = null;
        // The category RecyclerView is taken from the MallIndexLeftFragment among the main
        // screen's fragments.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.calsatro.mall.view.fragment.MallIndexLeftFragment) categories = f.getView().findViewById(R.id.mRecyclerView);
        }
        MallTestSupport.layOut(categories);
        // 食品, then 水果 and a row of its tiles (苹果, 香蕉), 零食 and its row; the same for 家居
        assertEquals(10, categories.getAdapter().getItemCount());
        // Child 2 is the tile row of 水果, after 食品 at 0 and 水果 at 1.
        android.widget.GridView fruits = categories.getChildAt(2).findViewById(R.id.mGridView);
        fruits.getAdapter().getView(0, null, fruits).performClick();
        Intent tile = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("苹果", tile.getStringExtra("title"));
        // The tile's intent opens a category list holding one goods item.
        assertEquals(1, goods(open(GoodsCategoryListActivity.class, tile), R.id.mRecyclerView));
    }

    @Test
    public void theHomesBannerOpensItsGoodsAndAChannelTabShowsItsChannel() throws Exception {
        com.melmebex.taobaoer.ui.activity.MainActivity main = open(com.melmebex.taobaoer.ui.activity.MainActivity.class, new Intent());
        // the home's banners (two in the data file), the first one a goods item's
        android.view.View home = main.findViewById(R.id.mViewPager);
        MallTestSupport.layOut(home);
        // The banner's first child is the pager of its pictures.
        android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) ((com.youth.banner.Banner) MallTestSupport.find(home,
                v -> v instanceof com.youth.banner.Banner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        Intent goods = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goods_id"));

        android.view.ViewGroup tabs = main.findViewById(R.id.mLayoutTabs);
        // the home's tab, then the server's channel
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        settle();
        // The tap on the channel tab moves the main pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        RecyclerView channel = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The channel page is a child fragment, so each fragment's child fragment manager is
            // searched for it.
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof com.calsatro.mall.view.fragment.MallChannelFragment) channel = child.getView().findViewById(R.id.mRecyclerView);
            }
        }
        // its special: the banners, then its goods (six) and more
        assertTrue(channel.getAdapter().getItemCount() > 1 + 6);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theHomesSaleOpensAndItsVoucherPageTakesAVoucher() throws Exception {
        com.melmebex.taobaoer.ui.activity.MainActivity main = open(com.melmebex.taobaoer.ui.activity.MainActivity.class, new Intent());
        android.view.View home = main.findViewById(R.id.mViewPager);
        // the sale on now, whose countdown opens it
        MallTestSupport.find(home, v -> v.getId() == R.id.llTimerLayout && v.isShown()).performClick();
        Intent sale = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LimitSnatchActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("1", sale.getStringExtra("xianshi_id"));

        // The voucher button: the token refreshed, the voucher page opens, and its button takes the voucher through the app.
        android.view.View vouchers = MallTestSupport.find(home, v -> v instanceof android.widget.TextView && "领券中心".equals(((android.widget.TextView) v).getText().toString()));
        ((android.view.View) vouchers.getParent()).performClick();
        settle();
        Intent page = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // The page URL is the server's base plus /vkq/?token=, which carries the refreshed token.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(MallTestSupport.BASE + "/vkq/?token="));
        try (java.io.InputStream in = new java.net.URL(page.getStringExtra("url")).openStream()) {
            // The page's script calls JMMALL.voucherexchange with voucher id '1'.
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("JMMALL.voucherexchange('1')"));
        }
        com.melmebex.taobaoer.ui.activity.WebActivity web = open(com.melmebex.taobaoer.ui.activity.WebActivity.class, page);
        ((com.melmebex.taobaoer.ui.fragment.WebFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_content)).voucherexchange("1");
        settle();
        assertTrue(mall("member_voucher/voucher_list", "").contains("\"voucher_t_id\":\"1\""));
    }
}
