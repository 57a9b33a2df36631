/*
 * Tests placing orders against the mall test server. Before each test, two units of goods 101 go
 * into the cart and a default address is added. orderOfTheWholeCart opens the cart, chooses all of
 * it, pays, and builds the SubmitOrderActivity that the cart started. The tests cover three cases:
 * an order submitted and left unpaid after both payment ways fail; a store coupon lowering the
 * amount; and an address created from the order screen becoming that open order's address.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Before
    public void start() throws Exception {
        // The address fields are URL-encoded UTF-8. is_default=1 makes it the default address.
        mall("member_cart/cart_add", "goods_id=101&quantity=2");
        mall("member_address/address_add", "true_name=%E5%BC%A0%E4%B8%89&mob_phone=13912345678&area_id=3058&city_id=289&area_info=%E5%B9%BF%E4%B8%9C&address=1%E5%8F%B7&is_default=1");
    }

    /** The cart opened, all of it chosen and paid for: the order screen that it starts. */
    private static SubmitOrderActivity orderOfTheWholeCart() throws InterruptedException {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        settle();
        cart.findViewById(R.id.mLayoutAll).performClick();
        cart.findViewById(R.id.mBtnPay).performClick();
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        settle();
        return order;
    }

    @Test
    public void orderIsSubmittedAndStaysUnpaid() throws Exception {
        // a second goods of the same store
        mall("member_cart/cart_add", "goods_id=107&quantity=1");
        SubmitOrderActivity order = orderOfTheWholeCart();
        order.findViewById(R.id.mBtnPay).performClick();
        settle();
        String orders = mall("member_order/order_list", "");
        // Submitting creates an unpaid order (state 10) for goods 101 and empties the cart on the
        // server.
        assertTrue(orders, orders.contains("\"goods_id\":\"101\"") && orders.contains("\"order_state\":\"10\""));
        assertTrue(mall("member_cart/cart_list", "").contains("\"cart_list\":[]"));

        // Paying: WeChat isn't on the device, and Alipay's cashier answers unpaid. What the payment earns is the goods' whole price, 2 × 29.90 + 55.00.
        Intent toPay = shadowOf(order).getNextStartedActivity();
        // The goods total is 2 × 29.90 + 55.00 = 114.80, and the extra carries "114".
        assertEquals("114", toPay.getStringExtra("price_total_count"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        settle();
        // Paying without choosing a method gives the WeChat toast, so WeChat is the method chosen
        // when the screen opens.
        pay.findViewById(R.id.mBtnPay).performClick();
        settle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rlAlipayLayout).performClick();
        pay.findViewById(R.id.mBtnPay).performClick();
        settle();
        // With Alipay chosen and answering unpaid, no further screen starts, and the order stays
        // in state 10.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertTrue(mall("member_order/order_list", "").contains("\"order_state\":\"10\""));
    }

    @Test
    public void aCouponTakenOffTheStoresOrder() throws Exception {
        // Removes the cart entry start added, so that after the next line only goods 105 is in the
        // cart. A greedy regex over the one entry gives its id.
        mall("member_cart/cart_del", "cart_id=" + mall("member_cart/cart_list", "").replaceAll(".*\"cart_id\":\"(\\d+)\".*", "$1"));
        mall("member_cart/cart_add", "goods_id=105&quantity=1");
        // Takes voucher template 1 for the current user before the order screen opens, so that the
        // voucher list has an entry.
        mall("member_voucher/voucher_obtain", "tid=1");
        SubmitOrderActivity order = orderOfTheWholeCart();

        // The store's coupon, picked from its list, comes off the amount to pay.
        order.findViewById(R.id.mLayoutVoucher).performClick();
        settle();
        android.support.v7.widget.RecyclerView coupons = order.findViewById(R.id.mLayoutFragment).findViewById(R.id.mRecyclerView);
        // A RecyclerView creates its child views only when laid out, so layOut is called before
        // getChildAt(0).
        com.calsatro.mall.MallTestSupport.layOut(coupons);
        // mLayoutUse on the first coupon applies it; the amount label is read after settle.
        coupons.getChildAt(0).findViewById(R.id.mLayoutUse).performClick();
        settle();
        String toPay = ((android.widget.TextView) order.findViewById(R.id.tv_submit_order_price_amount_content)).getText().toString();
        // With the coupon, the amount shown is 149.00, and the server records the same
        // order_amount.
        assertTrue(toPay, toPay.contains("149.00"));
        order.findViewById(R.id.mBtnPay).performClick();
        settle();
        String orders = mall("member_order/order_list", "");
        assertTrue(orders, orders.contains("\"order_amount\":\"149.00\""));
        // The used voucher is no longer in the user's voucher list.
        assertTrue(mall("member_voucher/voucher_list", "").contains("\"voucher_list\":[]"));
    }

    @Test
    public void anAddressAddedFromTheOrderIsTheOpenOrdersAddress() throws Exception {
        // Deletes the address start added, so the order screen opens without an address.
        mall("member_address/address_del", "address_id=" + mall("member_address/address_list", "").replaceAll(".*\"address_id\":\"(\\d+)\".*", "$1"));
        SubmitOrderActivity order = orderOfTheWholeCart();
        order.findViewById(R.id.mLayoutAddress).performClick();
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        settle();
        manager.findViewById(R.id.mLayoutAdd).performClick();
        AddressHandlerActivity form = Robolectric.buildActivity(AddressHandlerActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) form.findViewById(R.id.mEditName)).setText("李四");
        ((android.widget.EditText) form.findViewById(R.id.mEditMobile)).setText("13912345679");
        form.findViewById(R.id.mTvArea).performClick();
        settle();
        // pickFirstArea answers the area picker opened by mTvArea with its first choice; it needs
        // the settle before it so that the picker has loaded.
        com.calsatro.mall.MallTestSupport.pickFirstArea();
        ((android.widget.EditText) form.findViewById(R.id.mEditDetailAddress)).setText("科技园三路3号");
        form.findViewById(R.id.mBtnSave).performClick();
        settle();

        // The form goes back to the order screen that is open (one of its kind), which shows the new address.
        Intent back = shadowOf(form).getNextStartedActivity();
        // The form starts the order screen's component, which is declared singleTask. The open
        // order screen is therefore reused rather than a new one created, and that reused screen
        // is asserted on.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                order.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        assertEquals("李四", ((android.widget.TextView) order.findViewById(R.id.nameView)).getText().toString());
        order.findViewById(R.id.mBtnPay).performClick();
        settle();
        // The submitted order carries the new detail address.
        assertTrue(mall("member_order/order_list", "").contains("科技园三路3号"));
    }
}
