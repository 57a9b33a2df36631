/*
 * Follows a refund through three screens against the mall test server. It opens the detail of the
 * first paid order (state 20) and taps the order's own refund entry. In the apply screen it picks
 * the second of the server's two reasons, writes a description and submits. The submission must
 * start RefundDetailActivity with a refund_id whose server record holds the description and 49.90.
 * Reopening the order's detail must then show the entry relabelled, leading to that refund with
 * the order's one goods.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefundApplyActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * Depth-first search for the first view with id mTvRefund, starting from the given view. It
     * does not descend into ListViews, so the refund entries inside goods rows are skipped. It
     * returns null when there is no match, and the callers then fail on the click.
     */
    private static View refundEntry(View view) {
        if (view.getId() == R.id.mTvRefund) return view;
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = refundEntry(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void paidOrderRefundIsAppliedForAndShown() throws Exception {
        String paid = mall("member_order/order_list", "order_state=20");
        // The lazy .*? stops at the first order_id, unlike the greedy patterns elsewhere. The
        // trailing .* then swallows the rest of the response.
        String orderId = paid.replaceAll(".*?\"order_id\":\"(\\d+)\".*", "$1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId).putExtra("order_state", "20")).setup().get();
        settle();
        // The order's own refund entry, not the one in a goods row.
        ViewGroup content = detail.findViewById(android.R.id.content);
        // Child 0 of android.R.id.content is the root of the screen's own layout.
        refundEntry(content.getChildAt(0)).performClick();
        RefundApplyActivity apply = Robolectric.buildActivity(RefundApplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        settle();
        // the reason picked from the server's reasons
        apply.findViewById(R.id.mLayoutReason).performClick();
        settle();
        ListView reasons = apply.findViewById(R.id.mLayoutFragment).findViewById(R.id.mListView);
        assertEquals(2, reasons.getAdapter().getCount());
        // Row 1 is the second reason. mBtnFinish closes the picker and copies that reason into
        // mTvReason.
        reasons.getAdapter().getView(1, null, reasons).performClick();
        apply.findViewById(R.id.mBtnFinish).performClick();
        assertEquals("商品有质量问题", ((android.widget.TextView) apply.findViewById(R.id.mTvReason)).getText().toString());
        ((EditText) apply.findViewById(R.id.mEditDesc)).setText("发错了颜色");
        apply.findViewById(R.id.mBtnSubmit).performClick();
        settle();
        Intent shown = shadowOf(apply).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), shown.getComponent().getClassName());
        // The refund_id extra of the started screen is looked up on the server. The record must
        // contain the typed description and the refund amount 49.90.
        String refund = mall("member_refund/get_refund_info", "refund_id=" + shown.getStringExtra("refund_id"));
        assertTrue(refund, refund.contains("发错了颜色") && refund.contains("\"refund_amount\":\"49.90\""));
        // Only checks that the refund detail screen starts and loads without an exception; nothing
        // on it is asserted.
        Robolectric.buildActivity(RefundDetailActivity.class, shown).setup();
        settle();

        // The order's detail now leads to its refund, with the order's goods.
        OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", orderId).putExtra("order_state", "20")).setup().get();
        settle();
        // A fresh detail screen is built, so the relabelled entry comes from the server's new
        // state and not from the first screen.
        android.widget.TextView entry = (android.widget.TextView) refundEntry(((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("退款详情", entry.getText().toString());
        entry.performClick();
        Intent refundDetail = shadowOf(again).getNextStartedActivity();
        assertEquals(shown.getStringExtra("refund_id"), refundDetail.getStringExtra("refund_id"));
        // goodsList is a Serializable list; it must hold the order's one goods.
        assertEquals(1, ((java.util.List<?>) refundDetail.getSerializableExtra("goodsList")).size());
    }
}
