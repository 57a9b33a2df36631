/*
 * Tests the pick-up address screen and the store map. Before the screen starts, the test puts a
 * location fix in AMapLocationClient.current. The screen then shows that fix's province, city and
 * district and lists the pick-up points the server has for them. The form checks the mobile number
 * and then requires a chosen point, in that order. Saving returns the address to the caller and
 * stores it on the server. The map test reads the map's status and overlays directly.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calsatro.mall.MallTestSupport;
import com.calsatro.mall.model.entity.AddressEntity;
import com.jimiws.push.R;

import org.junit.After;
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

/** The pick-up address: the located district's pick-up points, the form's checks, one chosen and saved; the store's map. */
@RunWith(RobolectricTestRunner.class)
public class AddressZitiActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @After
    public void noFix() {
        // current is static, so it is cleared after each test to keep one test's fix from reaching
        // the next.
        AMapLocationClient.current = null;
    }

    @Test
    public void theLocatedDistrictsPointsAreListedAndOneIsSavedAsTheAddress() throws Exception {
        // From the third argument on, the values are province, city, district, street and number;
        // the first three are what the area field shows.
        AMapLocationClient.current = new AMapLocation(22.54, 113.93, "广东", "深圳市", "南山区", "科技园", "1号");
        AddressZitiActivity screen = Robolectric.buildActivity(AddressZitiActivity.class).setup().get();
        settle();
        assertEquals("广东 深圳市 南山区", ((TextView) screen.findViewById(R.id.mTvArea)).getText().toString());
        // The rows sit in the ListView inside the pull-to-refresh view; the server's data has two
        // points for this district.
        ListView points = ((cn.soquick.view.listview.PullToRefreshListView) screen.findViewById(R.id.mPtrListView)).getPullListView();
        assertEquals(2, points.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.mEditName)).setText("张三");
        ((EditText) screen.findViewById(R.id.mEditMobile)).setText("1391234");
        screen.findViewById(R.id.mBtnSave).performClick();
        // A 7-digit mobile number fails the format check before the point check is reached.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.mEditMobile)).setText("13912345678");
        screen.findViewById(R.id.mBtnSave).performClick();
        // With a valid number, saving still fails because no point is chosen.
        assertEquals("请选择自提点", ShadowToast.getTextOfLatestToast());

        // Clicking the box in the row built for index 1 selects the second point.
        points.getAdapter().getView(1, null, points).findViewById(R.id.mLayoutBox).performClick();
        screen.findViewById(R.id.mBtnSave).performClick();
        settle();
        // A successful save ends the screen with RESULT_OK and puts the saved address in the
        // "address" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AddressEntity address = (AddressEntity) shadowOf(screen).getResultIntent().getSerializableExtra("address");
        assertEquals("文心五路33号", address.getAddress());
        String saved = mall("member_address/address_list", "");
        // The server's stored record carries that address_id together with a dlyp_id of "2".
        assertTrue(saved, saved.contains("\"address_id\":\"" + address.getAddress_id() + "\"") && saved.contains("\"dlyp_id\":\"2\""));
    }

    @Test
    public void theStoresMapLooksAtTheStoreAndMarksIt() {
        BaiduMapActivity screen = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.mBaiduMapView)).getMap();
        // With no extras, the map is centred at latitude 23.140861, checked to within 1e-6.
        assertEquals(23.140861, map.status.target.latitude, 1e-6);
        assertEquals(1, map.overlays.size());
        // The map has exactly one overlay, a marker that uses the store-mark drawable.
        assertEquals(R.drawable.icon_baidumap_store_mark, ((Marker) map.overlays.get(0)).icon.resourceId);
    }
}
