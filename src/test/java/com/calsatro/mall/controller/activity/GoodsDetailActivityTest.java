/*
 * Robolectric tests that drive the goods detail screen through taps on its views and follow each
 * flow into the dialogs and screens it opens. Each test opens the screen with a goods_id extra,
 * then calls settle after any tap whose result it reads next. Screens that a tap starts are caught
 * with getNextStartedActivity and built from that same intent, so a flow continues as the app
 * hands it on. Outcomes are checked in view text, toasts and dialogs, or in the reply text that
 * MallTestSupport.mall returns for a server list such as the cart, favourites or orders.
 */
package com.calsatro.mall.controller.activity;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /** The detail of a goods item, loaded. */
    private static GoodsDetailActivity open(String goodsId) throws Exception {
        // setup() takes the activity through create, start and resume. The goods_id extra picks
        // the item that is loaded, and callers read its views only after the settle below.
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        settle();
        return activity;
    }

    @Test
    public void goodsDetailPutsTheChosenSpecInTheCart() throws Exception {
        GoodsDetailActivity activity = open("101");
        // Goods 101 is the item the name check expects, and the later tests that open 101 rely on
        // the same item.
        assertEquals("红富士苹果 5斤", ((TextView) activity.findViewById(R.id.mTvGoodsName)).getText().toString());

        // A tap on the picture opens it large.
        android.view.ViewGroup pictures = activity.findViewById(R.id.mViewPagerImage);
        // The pager's page views are taken only after layOut, so that child 0 is there to be
        // tapped.
        com.calsatro.mall.MallTestSupport.layOut(pictures);
        pictures.getChildAt(0).findViewById(R.id.mGoodsImage).performClick();
        // The large-picture screen is built from the very intent the tap started. Its pager should
        // hold one page per entry of that intent's image_urls list.
        Intent large = shadowOf(activity).getNextStartedActivity();
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, large).setup().get();
        assertEquals(((java.util.List<?>) large.getSerializableExtra("image_urls")).size(),
                ((android.support.v4.view.ViewPager) photos.findViewById(R.id.mImageViewPager)).getAdapter().getCount());

        // Add to cart opens the spec dialog. ShadowDialog.getLatestDialog picks it up once settle
        // has run.
        activity.findViewById(R.id.mBtnAddCart).performClick();
        settle();
        Dialog specDialog = ShadowDialog.getLatestDialog();
        // Nothing is chosen yet: the dialog asks for the spec instead of buying.
        specDialog.findViewById(R.id.btnBuy).performClick();
        // The toast names the spec group that is still unchosen, here "规格".
        assertEquals("规格", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // item_layout holds one row per spec group, and mWrapwordLayout holds that group's values.
        // Child 1 is the second value of the first group.
        android.view.ViewGroup values = specDialog.findViewById(R.id.item_layout).findViewById(R.id.mWrapwordLayout);
        values.getChildAt(1).performClick();
        // The chosen value is shown in quotes followed by a space, as in "\"10斤装\" ".
        assertEquals("\"10斤装\" ", ((TextView) specDialog.findViewById(R.id.tvSpecification)).getText().toString());
        settle();
        // One tap on plus raises the count from one to two, which the goods_num of 2 below
        // confirms.
        specDialog.findViewById(R.id.mBtnPlus).performClick();
        specDialog.findViewById(R.id.btnBuy).performClick();
        settle();

        // The chosen spec is a goods item of its own, which the cart shows with its spec.
        String cart = mall("member_cart/cart_list", "");
        // The chosen spec is stored in the cart as goods 107, with its value under spec group 2.
        assertTrue(cart, cart.contains("\"goods_id\":\"107\"") && cart.contains("\"goods_spec\":{\"2\":\"10斤装\"}"));
        assertTrue(cart, cart.contains("\"goods_num\":\"2\""));
    }

    /**
     * Each key of spec_list joins one value id per group with "|", in group order. In this data,
     * style 31 is child 0 of group 2 and is already chosen, so tapping it clears it. With colour
     * 11 left, the keys 11|21|* and 11|22|31 still exist, so size S stays selected and size M
     * stays enabled.
     */
    @Test
    public void aSpecClearedInOneGroupLeavesTheOtherGroupsChoices() throws Exception {
        // A goods of three spec groups (colour, size, style), its first values chosen, three of their sets in stock.
        String json = "{\"goods_info\":{\"goods_id\":\"201\",\"promotion_price\":\"10.00\","
                + "\"spec_name\":{\"1\":\"颜色\",\"2\":\"尺码\",\"3\":\"款式\"},"
                + "\"spec_value\":{\"1\":{\"11\":\"红\",\"12\":\"蓝\"},\"2\":{\"21\":\"S\",\"22\":\"M\"},\"3\":{\"31\":\"A\",\"32\":\"B\"}},"
                + "\"goods_spec\":{\"11\":\"红\",\"21\":\"S\",\"31\":\"A\"}},"
                + "\"spec_list\":{\"11|21|31\":\"201\",\"11|21|32\":\"202\",\"11|22|31\":\"203\"},"
                + "\"goods_storage\":{\"201\":\"5\",\"202\":\"5\",\"203\":\"5\"}}";
        // The dialog is built on a bare Activity and fed parsed JSON, so this test does not open
        // the detail screen or load the item from the server.
        com.calsatro.mall.dialog.SelectSpecDialog dialog = new com.calsatro.mall.dialog.SelectSpecDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.setGoodsDetail(new com.google.gson.Gson().fromJson(json, com.calsatro.mall.model.entity.GoodsDetailEntity.class), 0);
        dialog.show();
        // The group rows follow the spec_name order, 1 to 3: colour, size, style.
        android.view.ViewGroup groups = dialog.findViewById(R.id.item_layout);
        // The chosen style tapped again is cleared: the size stays chosen, and the dialog asks for a style.
        ((android.view.ViewGroup) groups.getChildAt(2).findViewById(R.id.mWrapwordLayout)).getChildAt(0).performClick();
        android.view.ViewGroup sizes = groups.getChildAt(1).findViewById(R.id.mWrapwordLayout);
        assertTrue(sizes.getChildAt(0).isSelected());
        assertTrue(sizes.getChildAt(1).isEnabled());
        assertEquals("款式", ((TextView) dialog.findViewById(R.id.tvSpecification)).getText().toString());
    }

    @Test
    public void goodsAreCollectedAndUncollected() throws Exception {
        GoodsDetailActivity activity = open("103");
        // The same view collects the item and, on a second tap, uncollects it.
        activity.findViewById(R.id.mLayoutCollection).performClick();
        settle();
        assertTrue(mall("member_favorites/favorites_list", "").contains("\"fav_id\":\"103\""));
        // The pause keeps the two taps apart, since the screen takes one tap at a time.
        Thread.sleep(600);
        activity.findViewById(R.id.mLayoutCollection).performClick();
        settle();
        assertTrue(mall("member_favorites/favorites_list", "").contains("\"favorites_list\":[]"));
    }

    @Test
    public void theCustomerServiceChatKeepsASentMessage() throws Exception {
        GoodsDetailActivity activity = open("102");
        // The customer-service tap starts a web screen whose url extra is the chat page.
        activity.findViewById(R.id.mLayoutKF).performClick();
        settle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        com.melmebex.taobaoer.ui.activity.WebActivity web = Robolectric.buildActivity(com.melmebex.taobaoer.ui.activity.WebActivity.class, chat).setup().get();
        settle();
        // The web view's last loaded URL must equal the url extra, which shows the extra was
        // loaded unchanged.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(chat.getStringExtra("url"), url);

        // The page's send box posts the message; the page then lists it.
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // setDoOutput makes the connection a POST carrying the form body written next. The message
        // is URL-encoded as UTF-8.
        send.setDoOutput(true);
        send.getOutputStream().write(("text=" + java.net.URLEncoder.encode("有现货吗", "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the response code completes the POST before the page is fetched again.
        assertEquals(200, send.getResponseCode());
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<li class=\"sent\">有现货吗</li>"));
        }
    }

    @Test
    public void theDetailsDialogsShowTheParamsAndTheServiceAndItsLikeGoodsAreFound() throws Exception {
        GoodsDetailActivity activity = open("101");
        activity.findViewById(R.id.mLayoutParams).performClick();
        // The parameters dialog lists two rows for goods 101.
        android.widget.ListView params = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        assertEquals(2, params.getAdapter().getCount());

        Thread.sleep(600);   // the page takes one tap at a time
        // idleFor moves the main looper's clock forward by 600 ms and runs the tasks that fall due
        // in that time. The real sleep above covers delays measured in wall time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.findViewById(R.id.mLayoutService).performClick();
        android.app.Dialog service = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's type is checked by its class name.
        assertEquals("com.calsatro.mall.dialog.ServiceDialog", service.getClass().getName());
        service.findViewById(R.id.mBtnClose).performClick();
        // The close button dismisses the service dialog.
        assertEquals(false, service.isShowing());

        // Its goods like it: found by its picture, then the others of its kind.
        Thread.sleep(600);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.findViewById(R.id.mLayoutSameGoods).performClick();
        // The picture search screen is built from the intent that the same-goods tap started.
        // After settle it lists the two items of its kind.
        GoodsSearchPictrueListActivity like = Robolectric.buildActivity(GoodsSearchPictrueListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, ((android.support.v7.widget.RecyclerView) like.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theGoodsIsForwardedAtAMarkUp() throws Exception {
        // Storage write permission is granted before the forward flow starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsDetailActivity activity = open("101");
        activity.findViewById(R.id.btnBuy).performClick();
        android.app.Dialog forward = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The forward dialog shows the cost price of goods 101, 29.9.
        assertEquals("进货价：¥29.9", ((TextView) forward.findViewById(R.id.tvPrice)).getText().toString());
        android.widget.EditText markUp = forward.findViewById(R.id.etIncreatePrice);
        // An empty mark-up makes forwarding stop with the "加价不能为空" toast.
        markUp.setText("");
        forward.findViewById(R.id.tvForward).performClick();
        assertEquals("加价不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        markUp.setText("5");
        // The recommended price is the cost plus the mark-up: 29.9 + 5 = 34.9. It updates as the
        // text changes, before any tap.
        assertEquals("建议零售价： ¥34.9", ((TextView) forward.findViewById(R.id.tvRecommendPrice)).getText().toString());
        forward.findViewById(R.id.tvForward).performClick();
        settle();
        // forwarded: the places to share it to; to WeChat goes its card drawn from its pictures
        android.app.Dialog places = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("com.calsatro.mall.dialog.ShareDialog", places.getClass().getName());
        // The share count is read before the WeChat tap, so the test checks for exactly one new
        // share rather than a total.
        int shares = com.umeng.socialize.ShareAction.shared.size();
        places.findViewById(R.id.mWxView).performClick();
        settle();
        assertEquals(shares + 1, com.umeng.socialize.ShareAction.shared.size());
    }

    @Test
    public void aGroupBuyIsJoinedAndItsOrderShownInTheGroupTab() throws Exception {
        // A default address (is_default=1) is saved before the order flow begins.
        mall("member_address/address_add", "true_name=%E5%BC%A0%E4%B8%89&mob_phone=13912345678&area_id=3058&city_id=289&area_info=%E5%B9%BF%E4%B8%9C&address=1%E5%8F%B7&is_default=1");
        // The storage boxes' group that the second user of the data file started and paid for.
        GoodsDetailActivity activity = open("106");
        // The "more groups" tap opens a dialog listing the open groups of goods 106. It needs
        // settle and layOut before its rows can be counted and tapped.
        activity.findViewById(R.id.mTvAssembleMore).performClick();
        android.support.v7.widget.RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        settle();
        com.calsatro.mall.MallTestSupport.layOut(groups);
        assertEquals(1, groups.getAdapter().getItemCount());
        // The first group is joined, its group-buy button is tapped, then buy, which starts the
        // order screen.
        groups.getChildAt(0).findViewById(R.id.tvForwardPurchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtnFightGroup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).performClick();
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        // One is the least that can be bought: minus leaves the order at one, which goes through below.
        order.findViewById(R.id.mTvReduce).performClick();
        settle();
        assertEquals("1", ((TextView) order.findViewById(R.id.mEditNum)).getText().toString());
        order.findViewById(R.id.mBtnPay).performClick();
        settle();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        settle();
        pay.findViewById(R.id.rlAlipayLayout).performClick();
        pay.findViewById(R.id.mBtnPay).performClick();
        settle();
        String mine = mall("member_order/assemble_list", "");
        // The group list shows the group price, 39.90, and the order stays in the order_state=10
        // list.
        assertTrue(mine, mine.contains("\"goods_assemble_price\":\"39.90\""));
        assertTrue(mall("member_order/order_list", "order_state=10").contains("\"goods_id\":\"106\""));

        // The orders' group tab lists it; its detail shows the group still two short (the order is unpaid).
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // mRadio2 is the group-buy tab.
        orders.findViewById(R.id.mRadio2).performClick();
        settle();
        // The shown ListView is searched for from the window's decor view, so the group tab's list
        // is found among the views of the page.
        ListView list = (ListView) com.calsatro.mall.MallTestSupport.find(orders.getWindow().getDecorView(),
                v -> v instanceof ListView && v.isShown());
        // The row is built straight from the adapter with getView, so the tap does not depend on
        // the list having been laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mItemLayout).performClick();
        OrderFightGroupDetailActivity group = Robolectric.buildActivity(OrderFightGroupDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        settle();
        // The group still needs two more people, so its hint reads "还差2".
        assertEquals("待成团，还差2", ((TextView) group.findViewById(R.id.mTvHint2)).getText().toString());
    }
}
