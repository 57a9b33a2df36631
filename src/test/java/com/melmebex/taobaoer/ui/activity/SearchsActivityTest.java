/*
 * Drives the search screen against the test server rule and checks four things. An empty query
 * only shows a toast. A hot word or a typed word opens the coupon goods list and goes to the front
 * of the history. A screen opened with isMall sends a history word to the mall's goods list. The
 * clear dialog empties the history. The history saved by the first screen is what the mall screen
 * shows, so the steps must run in this order within one test.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchsActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(false);

    /**
     * Returns the text of the child at index in the view group with id list; it throws
     * ClassCastException if that child is not a TextView.
     */
    private static String word(SearchsActivity activity, int list, int index) {
        return ((TextView) ((ViewGroup) activity.findViewById(list)).getChildAt(index)).getText().toString();
    }

    @Test
    public void aWordIsSearchedAndKeptInTheHistoryUntilCleared() throws Exception {
        SearchsActivity activity = Robolectric.buildActivity(SearchsActivity.class).setup().get();
        // Waits for the hot-word request so the three hot children exist before they are counted.
        MallTestSupport.settle();
        ViewGroup hot = activity.findViewById(R.id.hot_content);
        assertEquals(3, hot.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());

        // The input is still empty, so the search must stop at the toast and start no activity.
        activity.onClickSearch(activity.findViewById(R.id.search_input));
        assertEquals("请输入搜索内容~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A recommended word: searched in the coupon goods, and first in the history.
        hot.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later check sees only
        // intents started after this one.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("坚果", ((Map<?, ?>) list.getSerializableExtra("requestParams")).get("keyword"));
        ((EditText) activity.findViewById(R.id.search_input)).setText("苹果");
        activity.onClickSearch(activity.findViewById(R.id.search_input));
        // The result is thrown away only to empty the queue before the mall screen is checked.
        shadowOf(activity).getNextStartedActivity();
        // The newest search comes first: 苹果 was typed after 坚果 was tapped, so 苹果 is at index 0 and
        // 坚果 at index 1.
        assertEquals("苹果", word(activity, R.id.his_content, 0));
        assertEquals("坚果", word(activity, R.id.his_content, 1));

        // A history word from the mall searches the mall's goods.
        Intent fromMall = new Intent(RuntimeEnvironment.getApplication(), SearchsActivity.class).putExtra("isMall", true);
        // This is a new activity, yet its history still holds both words from the first screen, so
        // child 1 is 坚果.
        SearchsActivity mall = Robolectric.buildActivity(SearchsActivity.class, fromMall).setup().get();
        ((ViewGroup) mall.findViewById(R.id.his_content)).getChildAt(1).performClick();
        Intent mallList = shadowOf(mall).getNextStartedActivity();
        // The mall list takes the word as a plain string extra, while the coupon list takes it
        // inside the requestParams map.
        assertEquals(com.calsatro.mall.controller.activity.GoodsListActivity.class.getName(), mallList.getComponent().getClassName());
        assertEquals("坚果", mallList.getStringExtra("keyword"));

        mall.findViewById(R.id.delete_his).performClick();
        // clear_his lives in the dialog's layout, not the activity's, so it is looked up through
        // the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_his).performClick();
        assertEquals(0, ((ViewGroup) mall.findViewById(R.id.his_content)).getChildCount());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.his_none).getVisibility());
    }
}
