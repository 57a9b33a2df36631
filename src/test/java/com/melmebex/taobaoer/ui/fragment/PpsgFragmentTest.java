package com.melmebex.taobaoer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.ui.activity.ShopItemsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The brand sale and the brand hall, each in a screen of its own (no built screen holds them). */
@RunWith(RobolectricTestRunner.class)
public class PpsgFragmentTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    private static FragmentActivity host(Fragment fragment) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MallTestSupport.settle();
        MallTestSupport.layOut(fragment.getView());
        return activity;
    }

    private static View brand(View view) {
        if (view.getTag() instanceof PpData.PpShopData) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = brand(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theBrandSaleListsItsBrandsAndABrandOpensItsGoods() throws Exception {
        PpsgFragment sale = new PpsgFragment();
        FragmentActivity activity = host(sale);
        View firstBrand = brand(sale.getView());
        assertEquals("优选自营店", ((PpData.PpShopData) firstBrand.getTag()).title);
        firstBrand.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopItemsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("id", 0));
    }

    @Test
    public void theBrandHallListsTheGoods() throws Exception {
        BrandHallFragment hall = BrandHallFragment.Companion.create();
        host(hall);
        assertEquals(6, ((RecyclerView) hall.getView().findViewById(R.id.mainListView)).getAdapter().getItemCount());
    }
}
