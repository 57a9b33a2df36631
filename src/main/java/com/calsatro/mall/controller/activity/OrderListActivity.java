/*
 * Order list screen with six radio tabs, each mapped by index to a code in stateCodes. Tab 2 shows
 * OrderFightGroupListFragment, and every other tab shows a single OrderListFragment set to that
 * tab's state code. Both fragments are added once in setupTabs and switched with show and hide,
 * while an indicator view slides under the selected tab. The activity registers itself with the
 * application on create and removes itself when the back key or the header is pressed.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.fragment.OrderFightGroupListFragment;
import com.calsatro.mall.view.fragment.OrderListFragment;
import com.melmebex.taobaoer.TaobaoerApplication;

public class OrderListActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    private OrderListFragment orderListFragment;
    private RadioButton[] tabButtons;

    /**
     * Indexed by tab position. Index 2's code is used only to pick the initial tab from the
     * intent, because that tab shows the other fragment instead of a filtered list.
     */
    private int[] stateCodes = new int[]{-1, 10, -100, 20, 30, 40};
    private View indicator;
    /**
     * defaultTab stays 0 when the incoming state matches no code. currentTab starts at -1 so that
     * any first tab click counts as a change.
     */
    private int indicatorWidth, defaultTab, currentTab = -1, initialOrderState = -1;
    private OrderFightGroupListFragment refundFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        setupTabs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the order list fragment, and only while it is shown.
        // setupTabs, called from onCreate, creates it first.
        if(orderListFragment.isVisible()){
            orderListFragment.onActivityResult(requestCode, resultCode,data);
        }
    }
    private void setupTabs() {
        fragmentManager = getSupportFragmentManager();
        View header = findViewById(R.id.mLayoutHeader);
        tabButtons = new RadioButton[6];
        tabButtons[0] = findViewById(R.id.mRadio0);
        tabButtons[1] = findViewById(R.id.mRadio1);
        tabButtons[2] = findViewById(R.id.mRadio2);
        tabButtons[3] = findViewById(R.id.mRadio3);
        tabButtons[4] = findViewById(R.id.mRadio4);
        tabButtons[5] = findViewById(R.id.mRadio5);
        header.setOnClickListener(new BackClickListener());
        indicator = findViewById(R.id.mViewIndicator);
        // Each tab's indicator is one sixth of the screen width; for example, 1080 px gives 180
        // px.
        int screenWidth = ActivityUtil.getDisplayMetrics((Context) this).widthPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        indicatorWidth = screenWidth / 6;
        params.width = indicatorWidth;
        indicator.setLayoutParams(params);
        initialOrderState = getIntent().getIntExtra("order_state", -1);
        // Picks the tab whose code equals the incoming "order_state". For example, 20 selects
        // index 3, while an unknown value keeps tab 0.
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setOnClickListener(new TabClickListener(i));
            int stateCode = stateCodes[i];
            if (initialOrderState == stateCode) {
                defaultTab = i;
            }
        }
        tabButtons[defaultTab].setChecked(true);
        moveIndicator(defaultTab);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        orderListFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the raw incoming state, even when it matched no tab.
        bundle.putInt("order_state", initialOrderState);
        orderListFragment.setArguments(bundle);
        refundFragment = new OrderFightGroupListFragment();

        // Both fragments are added into the same container, and only one is shown, depending on
        // whether the default tab is 2.
        transaction.add(R.id.mLayoutFragment, orderListFragment);
        transaction.add(R.id.mLayoutFragment,refundFragment);
        if(defaultTab != 2) {
            transaction.show(orderListFragment);
            transaction.hide(refundFragment);
        }else {
            transaction.hide(orderListFragment);
            transaction.show(refundFragment);
        }
        // Allowing state loss lets the commit go through even after the state has been saved, at
        // the cost of the transaction possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    private void moveIndicator(int index) {
        // The left margin is index × tab width; for example, index 3 with 180 px tabs gives 540
        // px.
        int margin = indicatorWidth * index;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
        indicator.setLayoutParams(params);
        currentTab = index;
    }

    private class TabClickListener implements View.OnClickListener {
        private int index;

        public TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Clicking the tab that is already selected does nothing.
            if (currentTab != index) {
                moveIndicator(index);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack(null);
                if(index != 2) {
                    // The list fragment is reset before it gets the new state code, so it reloads
                    // for that state; tab 2 instead resets paging and refreshes the other
                    // fragment.
                    orderListFragment.reset();
                    orderListFragment.setOrderState(stateCodes[index]);
                    transaction.show(orderListFragment);
                    transaction.hide(refundFragment);
                }else {
                    refundFragment.resetPaging();
                    refundFragment.refresh();
                    transaction.show(refundFragment);
                    transaction.hide(orderListFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; other keys return false without being passed to the
        // superclass.
        boolean returnValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
                // Unregisters by class name, which pairs with the addActivity call in onCreate.
                TaobaoerApplication.Companion.getInstance().removeActivity(this.getClass().getName());
                finish();
                returnValue = true;
                break;
        }
        return returnValue;
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mLayoutHeader:
                    // Tapping the header does the same unregister-and-finish as the back key.
                    TaobaoerApplication.Companion.getInstance().removeActivity(OrderListActivity.this.getClass().getName());
                    finish();
                    break;
            }
        }
    }
}
