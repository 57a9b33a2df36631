/*
 * Robolectric tests of the goods list screen, opened by keyword or by category id. The names
 * helper lays the list out and collects the goods names of its rows in order. Tests compare these
 * names across the search, category and price-sort cases, and also check paging at the list's end
 * and a tap on a row.
 */
package com.calsatro.mall.controller.activity;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calsatro.mall.MallTestSupport.layOut;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * Only the rows that layOut creates are read, so the names are those of the rows laid out on
     * screen. Rows with no name view, or with an empty name, are skipped.
     */
    private static List<String> names(GoodsListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvGoodsName);
            if (name != null && name.getText().length() > 0) names.add(name.getText().toString());
        }
        return names;
    }

    private static GoodsListActivity open(Intent intent) throws Exception {
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void searchCategoryAndSorting() throws Exception {
        // A keyword that matches one goods item lists only that item, and one that matches nothing
        // lists none.
        assertEquals(Arrays.asList("红富士苹果 5斤"), names(open(new Intent().putExtra("keyword", "苹果"))));
        assertEquals(Arrays.asList(), names(open(new Intent().putExtra("keyword", "没有这种东西"))));

        GoodsListActivity category = open(new Intent().putExtra("gc_id", "1").putExtra("title", "食品"));
        // The category order is the list's default order before any sort tab is tapped.
        assertEquals(Arrays.asList("红富士苹果 5斤", "海南香蕉 3斤", "原味坚果礼盒", "海苔脆片"), names(category));
        // The second tab sorts by price: first tap most first, second tap least first.
        category.findViewById(R.id.mTabView2).performClick();
        settle();
        assertEquals(Arrays.asList("原味坚果礼盒", "红富士苹果 5斤", "海南香蕉 3斤", "海苔脆片"), names(category));
        category.findViewById(R.id.mTabView2).performClick();
        settle();
        assertEquals(Arrays.asList("海苔脆片", "海南香蕉 3斤", "红富士苹果 5斤", "原味坚果礼盒"), names(category));
    }

    @Test
    public void scrollingPastTheLastGoodsAsksForTheNextPageAndLearnsThereIsNone() throws Exception {
        GoodsListActivity all = open(new Intent().putExtra("gc_id", "1").putExtra("title", "食品"));
        assertEquals(4, names(all).size());
        // A finger drawn up over the list, at its end: the next page is asked for.
        MallTestSupport.drag(all.findViewById(R.id.mRecyclerView), 900, 300);
        settle();
        // The server has no second page: the toast says there is no more data, and the four rows
        // stay as they were.
        assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, names(all).size());
    }

    /**
     * At 360x640 dp and xxhdpi's factor of 3, the screen measures 1080x1920 px.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onAPhoneSizedScreenTheFirstGoodsRowIsShownAndOpensItsGoods() throws Exception {
        GoodsListActivity list = open(new Intent().putExtra("keyword", "苹果"));
        // drawn at 1080x1920 as the screen lays itself out
        android.view.View row = MallTestSupport.find(list.findViewById(R.id.mRecyclerView), v -> v.getId() == R.id.llGoodsLayout);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The first row must be larger than 300 px each way, and its bottom, its top y plus its
        // height, must stay within the 1920 px screen height.
        assertTrue(row.getWidth() > 300 && row.getHeight() > 300 && at[1] + row.getHeight() <= 1920);
        row.performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens the detail screen of the goods it shows, 101.
        assertEquals("101", detail.getStringExtra("goods_id"));
    }
}
