/*
 * Drives the order detail screen for a shipped order against the mall test server. It asks the
 * server for the orders in state 30, cuts an order id out of the raw JSON, and opens the detail
 * screen with the same three extras the list passes. It then checks the consignee and the primary
 * button's label. The secondary button must start ExpressActivity. Tapping the primary button must
 * move that order to state 40 on the server, which is read back through order_info rather than
 * from the screen.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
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

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void aSentOrderShowsItsDeliveryAndIsReceived() throws Exception {
        // The data file's sent order (state 30), opened as the order list opens it.
        String sent = mall("member_order/order_list", "order_state=30");
        // (?s) lets the greedy leading .* run across newlines, so the last order_id in the
        // response is kept. If nothing matches, replaceAll leaves the whole response in orderId.
        String orderId = sent.replaceAll("(?s).*\"order_id\":\"(\\d+)\".*", "$1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_state", "30").putExtra("lock_state", "0").putExtra("order_id", orderId);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // settle follows each step that reaches the server, before that step's outcome is
        // asserted.
        settle();
        assertEquals("小明", ((TextView) detail.findViewById(R.id.mTvConsigneeName)).getText().toString());
        TextView primary = detail.findViewById(R.id.mButton);
        TextView secondary = detail.findViewById(R.id.mButton2);
        assertEquals("确认收货", primary.getText().toString());

        // The secondary button only starts ExpressActivity, so the started intent is checked
        // without building that screen.
        secondary.performClick();
        assertEquals(ExpressActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Confirming receipt goes to the server, so the new state is checked there after settle
        // rather than on the screen.
        primary.performClick();
        settle();
        String info = mall("member_order/order_info", "order_id=" + orderId);
        assertTrue(info, info.contains("\"order_state\":\"40\""));
    }
}
