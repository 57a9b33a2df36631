/*
 * Follows one goods item from the fruit category list into GoodsDetailActivity and checks it in
 * one pass. The checks cover the detail text, the picture carousel, related goods, member
 * earnings, the two-page pull, the favourite toggle in the database, the coupon link and the share
 * screen. Setup stores an invite code and a login flag before any screen is built, so the detail
 * sees a logged-in member. All steps act on the same screen in order, so a failure stops the
 * checks after it.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.ui.activity.ShareActivity;
import com.melmebex.taobaoer.ui.activity.TypesActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.ui.view.ScrollViewContainer;
import com.melmebex.taobaoer.ui.view.bannerview1.ImageCycleView;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older goods details: an older list's goods opened in GoodsDetailActivity, and the newer fragment. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailFragmentTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Before
    public void logIn() {
        // The user's invite code and login, as the main screen stores them, read by a fresh start.
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "myCode", "A1000");
        // The login flag is saved before initData so the user state it builds sees a logged-in
        // user.
        Data.save().saveBool("isLoginSys", true);
        Data.user().initData();
    }

    /**
     * Returns the text of the TextView with this id under root; a view of another type throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anOlderListsGoodsShowsItsDetailCouponAndPicturesPageIsFavouritedAndShared() throws Exception {
        TypesActivity fruit = Robolectric.buildActivity(TypesActivity.class,
                new Intent().putExtra("name", "水果").putExtra("id", 11L)).setup().get();
        MallTestSupport.settle();
        View list = fruit.findViewById(R.id.listview);
        MallTestSupport.layOut(list);
        // first_item is the first cell of the first row, the 红富士苹果 goods.
        list.findViewById(R.id.first_item).performClick();
        Intent opened = shadowOf(fruit).getNextStartedActivity();
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, opened).setup().get();
        MallTestSupport.settle();
        // The window's root view holds both pages, so ids from either page can be found from it.
        View detail = activity.findViewById(R.id.svgroup).getRootView();

        assertEquals("红富士苹果 5斤", text(detail, R.id.title));
        assertEquals("脆甜多汁", text(detail, R.id.tjli_txt));
        // the main picture once, then the detail's other picture
        assertEquals(2 + 2, ((ImageCycleView) detail.findViewById(R.id.viewflow)).getViewPager().getAdapter().getCount());
        // the other goods of its kind
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.sclView)).getChildCount());
        // a member of the first level sees both levels' earnings
        assertEquals("普通会员预估收益¥1.50", text(detail, R.id.sy_top));
        // Both member levels' earnings are shown to a first-level member, and the amounts come
        // from the server's goods data.
        assertEquals("超级会员收益¥2.39", text(detail, R.id.sy_bom));

        // Pulling up past the goods shows its pictures' page, named in the title; pulling down goes back.
        ScrollViewContainer pages = detail.findViewById(R.id.svgroup);
        // The container needs a measured height before a drag can move it between pages.
        MallTestSupport.layOut(pages);
        // Dragging from y 7000 to y 1000 pulls up past the goods onto the pictures page; the
        // reverse drag below pulls back.
        MallTestSupport.drag(pages, 7000, 1000);
        assertEquals("图文详情", activity.getTitleBar().getTitle().toString());
        MallTestSupport.drag(pages, 1000, 7000);
        assertEquals("商品详情", activity.getTitleBar().getTitle().toString());

        CheckBox favourite = detail.findViewById(R.id.savegoods);
        favourite.performClick();
        MallTestSupport.settle();
        // The favourite is stored as a GoodInfoData row with iid 101; the second click removes it
        // at once, without waiting on settle.
        assertTrue(DataSupport.isExist(GoodInfoData.class, "iid = ?", "101"));
        favourite.performClick();
        assertFalse(DataSupport.isExist(GoodInfoData.class, "iid = ?", "101"));

        // the coupon, already fetched, opens its link
        detail.findViewById(R.id.lingquan).performClick();
        // The coupon was already fetched when the detail loaded, so its link opens with no further
        // wait.
        Intent coupon = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(MallTestSupport.BASE + "/coupon/101", coupon.getStringExtra("url"));

        // Shared: its pictures, the first chosen, and the server's words, copied.
        detail.findViewById(R.id.toshare).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        MallTestSupport.settle();
        // The share screen lists the two pictures and marks the first as chosen, so its count
        // reads one.
        assertEquals(2, ((LinearLayout) share.findViewById(R.id.content)).getChildCount());
        assertEquals("已选1张", ((TextView) share.findViewById(R.id.choose)).getText().toString());
        share.findViewById(R.id.copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Only the start is checked: the title, a newline, then the price line; the rest is the
        // server's text.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("红富士苹果 5斤\n原价39.90元，券后29.90元"));
    }
}
