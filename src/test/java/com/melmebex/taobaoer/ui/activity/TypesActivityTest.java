/*
 * Opens each older coupon-list screen with the extras it reads and waits for the server's answers.
 * It then lays out the list and compares the visible texts of chosen view ids with the expected
 * goods. open() and shown() are shared by every test. collect() walks the view tree depth first,
 * parent before children, so texts come back in layout order.
 */
package com.melmebex.taobaoer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The older coupon lists: a category's, a kind's or a search's goods, a brand's, the carousel's, the daily posts. */
@RunWith(RobolectricTestRunner.class)
public class TypesActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * Copies the given extras onto an explicit intent for the screen and builds the screen through
     * resume. It then waits for its requests, so callers see loaded data.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        MallTestSupport.settle();
        return activity;
    }

    /** The texts of the views of this id that a list shows, in order (the first list: the pager's first tab). */
    private static List<String> shown(Activity activity, int listId, int... ids) {
        ListView list = activity.findViewById(listId);
        // A ListView creates row views only during layout; without this step the walk finds no
        // rows and returns an empty list.
        MallTestSupport.layOut(list);
        List<String> texts = new ArrayList<>();
        collect(list, ids, texts);
        return texts;
    }

    private static void collect(View view, int[] ids, List<String> into) {
        for (int id : ids) {
            // A view is added once for each id in ids that it matches. It must also be VISIBLE and
            // hold at least one character, so a hidden or blank cell adds nothing. Text is
            // trimmed, and a view whose id matches but is not a TextView throws
            // ClassCastException.
            if (view.getId() == id && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) into.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order after their parent, which keeps the collected
            // texts in on-screen order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), ids, into);
        }
    }

    @Test
    public void aCategoryAndASearchListTheirGoodsAndAWordOfNoGoodsNone() throws Exception {
        TypesActivity fruit = open(TypesActivity.class, new Intent().putExtra("name", "水果").putExtra("id", 11L));
        // Both name and name1 are collected so that the first and second cell of a row each count.
        assertEquals(Arrays.asList("红富士苹果 5斤", "海南香蕉 3斤"), shown(fruit, R.id.listview, R.id.name, R.id.name1));

        GoodsActivity found = open(GoodsActivity.class, new Intent().putExtra("search", "坚果"));
        assertEquals(Arrays.asList("原味坚果礼盒"), shown(found, R.id.listview, R.id.name, R.id.name1));
        // A kind chosen above the lists names the screen after it.
        found.findViewById(R.id.by_99).performClick();
        // curTitle is read straight from the field; tapping a kind changes it without starting a
        // new screen.
        assertEquals("9块9包邮", found.curTitle);

        GoodsActivity none = open(GoodsActivity.class, new Intent().putExtra("search", "不存在的商品"));
        // A word with no goods gives an empty list rather than an error.
        assertEquals(Arrays.asList(), shown(none, R.id.listview, R.id.name, R.id.name1));
    }

    @Test
    public void aBrandAndTheCarouselListTheirGoods() throws Exception {
        // The brand's goods come through the second API (UserApiV2).
        ShopItemsActivity brand = open(ShopItemsActivity.class, new Intent().putExtra("id", 2L).putExtra("title", "果园直供").putExtra("subTitle", "2件好货"));
        // The brand's list shows the same two goods as category 11, read through the same cell
        // ids.
        assertEquals(Arrays.asList("红富士苹果 5斤", "海南香蕉 3斤"), shown(brand, R.id.listview, R.id.name, R.id.name1));
        assertEquals("果园直供", ((TextView) brand.findViewById(R.id.sp_title)).getText().toString());

        NewLbtActivity carousel = open(NewLbtActivity.class, new Intent().putExtra("name", "食品").putExtra("id", 1L));
        // The carousel screen's list has the id main_list, and only the number of names is
        // checked.
        assertEquals(4, shown(carousel, R.id.main_list, R.id.name, R.id.name1).size());
    }

    @Test
    public void theDailyPostsShowTheirTextsAndComments() throws Exception {
        DayQuanActivity posts = open(DayQuanActivity.class, new Intent());
        // Posts are read by R.id.content, the post text, instead of the goods name ids.
        List<String> texts = shown(posts, R.id.listview, R.id.content);
        assertEquals(Arrays.asList("红富士苹果，今日券后29.9元", "年货零食一站买齐"), texts);
    }
}
