/*
 * Checks the logged-in user's favourites screen against the test server. Each test first adds
 * favourites through the server API, then opens the screen, chooses items and confirms deletion in
 * the dialog. It then reads the server's favourite list back to check what was removed. The first
 * test selects all; the second turns on management mode and ticks one row's check box.
 */
package com.melmebex.taobaoer.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The favourites of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void aFavouriteIsListedAndDeletedWhenChosen() throws Exception {
        // Seeds one favourite on the server before the screen loads, so the list starts with one
        // item.
        MallTestSupport.api("favorite/add", "\"numIids\":[\"102\"],");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        MallTestSupport.settle();
        RecyclerView list = favourites.findViewById(R.id.goodsListView);
        assertEquals(1, list.getAdapter().getItemCount());

        // Nothing chosen: the screen's own check.
        favourites.findViewById(R.id.tvDelectGoods).performClick();
        // With nothing chosen, the screen refuses by itself and opens no dialog.
        assertEquals("请选择要删除的商品!", ShadowToast.getTextOfLatestToast());

        // Select all then delete; the deletion is only sent once the dialog's positive button is
        // pressed.
        favourites.findViewById(R.id.tvSelectAllGoods).performClick();
        favourites.findViewById(R.id.tvDelectGoods).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MallTestSupport.settle();
        assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
        // Reads the list straight from the server, so this checks the deletion reached it, not
        // just the screen.
        assertFalse(MallTestSupport.api("favorite/list").contains("\"numIid\":\"102\""));
        // With no favourites left, the empty-state view is shown.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_favorite).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void managingShowsTheCheckBoxesAndDeletesTheOneChosen() throws Exception {
        // Two favourites, so deleting one must leave the other.
        MallTestSupport.api("favorite/add", "\"numIids\":[\"102\",\"103\"],");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        MallTestSupport.settle();
        java.util.ArrayList<View> manage = new java.util.ArrayList<>();
        // The manage button is found by its displayed text, searching the whole window.
        favourites.getWindow().getDecorView().findViewsWithText(manage, "管理", View.FIND_VIEWS_WITH_TEXT);
        manage.get(0).performClick();
        MallTestSupport.settle();
        RecyclerView list = favourites.findViewById(R.id.goodsListView);
        // Check boxes appear only in management mode; the first row's box is ticked.
        android.widget.CheckBox first = list.getChildAt(0).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        favourites.findViewById(R.id.tvDelectGoods).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MallTestSupport.settle();
        String left = MallTestSupport.api("favorite/list");
        // The server's answer is the assertion message, so a failure shows what is left.
        assertFalse(left, left.contains("\"numIid\":\"102\""));
        org.junit.Assert.assertTrue(left, left.contains("\"numIid\":\"103\""));
    }
}
