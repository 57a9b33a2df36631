/*
 * Checks PayHelper on a bare Activity after myCode A1000 is stored and Data.user() is initialised.
 * After MallTestSupport.settle, startAlipay must have handed its callback the status 101 and
 * false. startWxPay must show the toast about the missing client app.
 */
package com.melmebex.taobaoer.utils;

import android.app.Activity;

import com.calsatro.mall.MallTestSupport;
import com.melmebex.taobaoer.data.Data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Paying an amount (billing: the payment stand-ins leave it unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void anAlipayOrderIsMadeButStaysUnpaidAndWeChatIsNotThere() throws Exception {
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "myCode", "A1000");
        Data.user().initData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayHelper pay = new PayHelper(activity);

        // The final list lets the lambda record what it is called with; it stays empty if the
        // callback never runs, and the assertion then fails.
        final List<Object> heard = new ArrayList<>();
        pay.startAlipay(9.9f, (status, paid) -> heard.addAll(Arrays.asList(status, paid)));
        MallTestSupport.settle();
        assertEquals(Arrays.asList(101, false), heard);

        pay.startWxPay(9.9f);
        // Read with no settle, so this toast is shown within the startWxPay call itself.
        assertEquals("您的手机还未安装微信客户端，请您下载微信继续完成支付！", ShadowToast.getTextOfLatestToast());
    }
}
