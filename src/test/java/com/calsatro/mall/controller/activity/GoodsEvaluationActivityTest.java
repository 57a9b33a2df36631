/*
 * Robolectric test that saves one evaluation and then checks that the goods evaluation screen
 * lists it. Before each test, the order id is taken from the reply to the received-orders query
 * and an evaluation of goods 103 is saved for it. The screen is opened for 103, and its first
 * row's comment and author name are read after layOut.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import static com.calsatro.mall.MallTestSupport.layOut;
import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoodsEvaluationActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Before
    public void start() throws Exception {
        // Received orders are listed with order_state=40, and the evaluation below is saved
        // against one of them.
        String received = mall("member_order/order_list", "order_state=40");
        // The lazy ".*?" stops at the first order_id in the reply, and the trailing ".*" drops the
        // rest, so only that id's digits are left.
        String orderId = received.replaceAll(".*?\"order_id\":\"(\\d+)\".*", "$1");
        // The comment parameter is URL-encoded UTF-8 for "好吃", which the content check below reads
        // back.
        mall("member_evaluate/save", "order_id=" + orderId + "&goods_id=103&score=5&comment=%E5%A5%BD%E5%90%83");
    }

    @Test
    public void goodsEvaluationsAreListed() throws Exception {
        GoodsEvaluationActivity activity = Robolectric.buildActivity(GoodsEvaluationActivity.class,
                new Intent().putExtra("goods_id", "103")).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The list's rows are read after layOut, so that child 0 exists.
        layOut(list);
        TextView content = list.getChildAt(0).findViewById(R.id.mTvContent);
        assertEquals("好吃", content.getText().toString());
        // The author shown is the name the server gives for the evaluating user, "小明".
        assertEquals("小明", ((TextView) list.getChildAt(0).findViewById(R.id.mTvName)).getText().toString());
    }
}
