/*
 * Checks that unpaid orders are listed merged under one pay number and can be cancelled from the
 * list. Before each test, start adds an address and places an order for cart entry 105|1 through
 * buy_step2, keeping the pay_sn from the answer. The test opens the list for order_state 10 and
 * expects exactly one row, with amount 159.0. It then presses the row's button and the OK of the
 * dialog that follows. The same pay_sn must then be among the server's orders in state 0.
 */
package com.calsatro.mall.controller.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.soquick.view.listview.PullToRefreshListView;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);
    /**
     * Set by start from buy_step2's answer; the test uses it to find the cancelled order among the
     * state-0 orders.
     */
    private String paySn;

    @Before
    public void start() throws Exception {
        // The new address_id is cut from the raw JSON by a greedy regex. If several ids were
        // present, the last one would be kept.
        String address = mall("member_address/address_add", "true_name=a&mob_phone=13912345678&area_id=3058&city_id=289&area_info=b&address=c");
        String paid = mall("member_buy/buy_step2", "ifcart=0&cart_id=105|1&address_id=" + address.replaceAll(".*\"address_id\":\"(\\d+)\".*", "$1"));
        // \w+ takes letters, digits and underscores. If the pattern finds no match, paySn holds
        // the whole answer and the final assertion fails.
        paySn = paid.replaceAll(".*\"pay_sn\":\"(\\w+)\".*", "$1");
    }

    @Test
    public void unpaidOrderIsListedAndCancelled() throws Exception {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new android.content.Intent().putExtra("order_state", 10)).setup().get();
        settle();
        PullToRefreshListView refresh = activity.findViewById(R.id.mPtrListView);
        ListView list = refresh.getPullListView();
        // Passing a null convertView makes the adapter build the first row anew, so the row's
        // buttons and texts can be read and clicked off screen.
        View row = list.getAdapter().getView(0, null, list);
        // Unpaid orders show merged by their pay number, with the sum of their amounts.
        assertEquals(1, list.getAdapter().getCount());
        // The amount is parsed as a number, so "159" and "159.00" both pass; the 0.001 delta
        // absorbs floating point error.
        assertEquals(159.0, Double.parseDouble(((TextView) row.findViewById(R.id.mTvAmount)).getText().toString()), 0.001);

        row.findViewById(R.id.mButton).performClick();
        // The cancel asks for confirmation in a dialog; only its OK button sends the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtnOk).performClick();
        settle();
        assertTrue(mall("member_order/order_list", "order_state=0").contains("\"pay_sn\":\"" + paySn + "\""));
    }
}
