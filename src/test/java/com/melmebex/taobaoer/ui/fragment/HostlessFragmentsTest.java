/*
 * Puts several coupon-part fragments, one at a time, in a bare FragmentActivity through host().
 * host() commits the fragment, waits for its requests and lays out its views. Each test then
 * checks what the fragment lists and where a tap leads: the brand sale to ShopItemsActivity, the
 * brand hall and member goods counts, an article into GoodContentInfoActivity, the newer detail
 * into GoodsDetailActivity, and the pictures page's web view. Started intents are read from the
 * host, because the fragments start screens through it.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.ui.activity.GoodContentInfoActivity;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.ui.activity.ShopItemsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coupon part's fragments that no built screen holds (their holder MainFragment.java is the copy
 * left out) or that no screen holds: the brand sale, the brand hall, the member goods, the articles and
 * the newer goods detail, each in a plain screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HostlessFragmentsTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * The order matters: commitNow creates the view, settle lets the data arrive, and layOut
     * creates list rows so children can be found.
     */
    private static FragmentActivity host(Fragment fragment) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MallTestSupport.settle();
        MallTestSupport.layOut(fragment.getView());
        return activity;
    }

    @Test
    public void theBrandSaleListsItsBrandsAndABrandOpensItsGoods() throws Exception {
        PpsgFragment sale = new PpsgFragment();
        FragmentActivity activity = host(sale);
        // Returns the first view whose tag is brand data; that tag also supplies the expected
        // title.
        View firstBrand = MallTestSupport.find(sale.getView(), v -> v.getTag() instanceof PpData.PpShopData);
        assertEquals("优选自营店", ((PpData.PpShopData) firstBrand.getTag()).title);
        firstBrand.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopItemsActivity.class.getName(), opened.getComponent().getClassName());
        // The brand id travels as a long extra; the default of 0 would show it was missing.
        assertEquals(1L, opened.getLongExtra("id", 0));
    }

    @Test
    public void theBrandHallListsTheGoods() throws Exception {
        BrandHallFragment hall = BrandHallFragment.Companion.create();
        host(hall);
        // A RecyclerView's item count comes from its adapter, so the count does not depend on how
        // many rows are laid out.
        assertEquals(6, ((RecyclerView) hall.getView().findViewById(R.id.mainListView)).getAdapter().getItemCount());
    }

    @Test
    public void theMemberGoodsListTheGoods() throws Exception {
        VipFragment member = VipFragment.create();
        // The adapter counts two entries besides the three rows of goods, which the check
        // subtracts.
        host(member);
        // The first tab's list: three rows of two goods.
        assertEquals(3, ((ListView) member.getView().findViewById(R.id.listview)).getAdapter().getCount() - 2);
    }

    @Test
    public void anArticleOpensWithTheGoodsItNames() throws Exception {
        GoodContentFragment articles = new GoodContentFragment();
        FragmentActivity activity = host(articles);
        ListView list = articles.getView().findViewById(R.id.listview);
        // Skipping the header views puts index 0 of the data at the first article.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("冬季水果怎么挑", ((TextView) first.findViewById(R.id.tvArticleTitle)).getText().toString());
        first.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        GoodContentInfoActivity article = Robolectric.buildActivity(GoodContentInfoActivity.class, opened).setup().get();
        MallTestSupport.settle();
        // Rows are counted without headers and footers, leaving the article text and one row of
        // its two goods.
        ListView goods = article.findViewById(R.id.main_list);
        MallTestSupport.layOut(goods);
        assertEquals("冬季水果怎么挑", article.curTitle);
        // The article's text, then one row of the two goods that it names.
        assertEquals(2, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
    }

    @Test
    public void theNewerGoodsDetailListsTheGoodsOfItsKindAndOneOpensItsDetail() throws Exception {
        GoodInfoData apple = new GoodInfoData();
        apple.setSqlId(-1);
        apple.setIid(101);
        apple.setName("红富士苹果 5斤");
        // The detail is built from the item alone, with iid 101 and its name.
        NewGoodsDetailFragment detail = NewGoodsDetailFragment.newInstance(apple);
        FragmentActivity activity = host(detail);
        assertEquals("红富士苹果 5斤", ((TextView) detail.getView().findViewById(R.id.title)).getText().toString());
        // three goods of its kind, in rows of two
        ViewGroup liked = detail.getView().findViewById(R.id.ylike);
        // Three goods of its kind laid out two to a row make two rows.
        assertEquals(2, liked.getChildCount());
        // The first cell of the second row is the third related goods, whose iid is 104.
        liked.getChildAt(1).findViewById(R.id.first_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(104L, ((GoodInfoData) opened.getSerializableExtra("data")).getIid());
    }

    @Test
    public void theGoodsPicturesPageIsAskedForItsItemOnce() throws Exception {
        GoodsImgFragment pictures = GoodsImgFragment.newInstance();
        host(pictures);
        android.webkit.WebView page = pictures.getView().findViewById(R.id.webview);
        // The local page is loaded as soon as the fragment's view is created.
        assertEquals("file:///android_asset/image_detail.html", shadowOf(page).getLastLoadedUrl());
        pictures.loadImgs(101);
        // the item is asked for once the page has loaded
        assertEquals("file:///android_asset/image_detail.html", shadowOf(page).getLastLoadedUrl());
        // onPageFinished is called by hand, because the shadow web view does not load pages
        // itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/image_detail.html");
        pictures.loadImgs(102);
        // The pending item 101 is asked for when the page finishes, and the later loadImgs(102)
        // adds no new load, so the last URL names 101.
        assertEquals("javascript:getiteminfo('101')", shadowOf(page).getLastLoadedUrl());
    }
}
