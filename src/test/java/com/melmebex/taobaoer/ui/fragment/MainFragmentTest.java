/*
 * Robolectric tests of the home list that MainActivity shows once the main button of its radio
 * group is checked, run against the server rule from MallTestSupport. Robolectric never launches a
 * started screen itself. Each test therefore takes the intent that a click queued on the
 * activity's shadow, builds the target activity from it with setup, and calls
 * MallTestSupport.settle before reading it. mainTab gives both tests the same settled, laid-out
 * home list to start from, and goodsIn turns a goods-list intent into its row count.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.ui.activity.ArticleDetailActivity;
import com.melmebex.taobaoer.ui.activity.GoodsListActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.SuperCateActivity;
import com.melmebex.taobaoer.ui.activity.SearchsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The coupon part's home list, the main screen's "main" tab. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(false);

    @Test
    public void theMainTabListsItsArticleAndGoodsOpensTheSearchAndEndsItsPages() throws Exception {
        MainActivity main = mainTab();
        RecyclerView list = main.findViewById(R.id.mainListView);
        assertEquals(8, list.getAdapter().getItemCount());   // the category menu, an article card, then the six goods

        // RecyclerView.getChildAt indexes attached child views, not adapter positions, so child 1
        // is the article card only while the list is laid out and at its top, as mainTab leaves
        // it.
        list.getChildAt(1).findViewById(R.id.llRootView).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call reads the next screen started, and gives null when there is none.
        android.content.Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("冬季水果怎么挑", article.getStringExtra("name"));
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        MallTestSupport.settle();
        // ShadowWebView records the last loadUrl argument, so this checks that the detail screen
        // loaded BASE plus /article/301 for the clicked article.
        assertEquals(MallTestSupport.BASE + "/article/301", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        main.findViewById(R.id.search).performClick();
        assertEquals(SearchsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Drawn up past its end, the list asks for its next page, which is empty: it says so and keeps its rows.
        MallTestSupport.drag(list, 900, 300);
        MallTestSupport.settle();
        // getTextOfLatestToast reads only the most recent toast, so any toast shown after the
        // empty-page message would make this fail.
        assertEquals("没有更多数据了!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void theHomeMenuOpensACategoryAndTheCategoriesScreen() throws Exception {
        MainActivity main = mainTab();
        android.view.ViewGroup menu = ((RecyclerView) main.findViewById(R.id.mainListView)).getChildAt(0).findViewById(R.id.gvMenu);
        menu.getChildAt(0).performClick();   // 食品
        assertEquals(4, goodsIn(shadowOf(main).getNextStartedActivity()));

        menu.getChildAt(2).performClick();   // 更多
        SuperCateActivity categories = Robolectric.buildActivity(SuperCateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MallTestSupport.settle();
        android.widget.ListView second = categories.findViewById(R.id.mainlist);
        // A ListView has no row views until it is laid out, so the getChildAt call below depends
        // on this.
        MallTestSupport.layOut(second);
        android.widget.GridView fruits = second.getChildAt(0).findViewById(R.id.gridView);
        assertEquals("水果", ((android.widget.TextView) second.getChildAt(0).findViewById(R.id.typetitle)).getText().toString());
        // performItemClick calls the GridView's item-click listener directly with this view and
        // position 0, with no touch event.
        fruits.performItemClick(fruits.getChildAt(0), 0, 0);   // 苹果
        assertEquals(1, goodsIn(shadowOf(categories).getNextStartedActivity()));
    }

    /** The main screen switched to its "main" tab (as the bar would), the home list loaded and laid out. */
    private static MainActivity mainTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.mainRadiogroup)).check(R.id.main);
        MallTestSupport.settle();
        MallTestSupport.layOut(main.findViewById(R.id.mainListView));
        return main;
    }

    /**
     * Counts adapter items rather than child views, so the goods list needs only setup and settle,
     * no layout.
     */
    private static int goodsIn(android.content.Intent goodsList) throws Exception {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, goodsList).setup().get();
        MallTestSupport.settle();
        return ((RecyclerView) activity.findViewById(R.id.goodsListView)).getAdapter().getItemCount();
    }
}
