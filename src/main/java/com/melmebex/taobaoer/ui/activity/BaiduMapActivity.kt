/*
 * Shows one place on a Baidu map and, when started without one, finds the device's place with an
 * AMap location client and returns it. A place passed in the intent is drawn once and the screen
 * stays read-only, with no send button and no locating. Otherwise each good fix redraws the map
 * and replaces the stored coordinates and address, and the send button returns whatever was stored
 * last.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.calsatro.mall.model.LocationModel
import com.jimiws.push.R

/**
 * A location on the map: handed "latitude", "longitude" and "address", it shows them; started
 * without them, it locates the device, and "发送" answers with the same three extras.
 */
class BaiduMapActivity : NavBarActivity() {

    private var mapView: MapView? = null
    private var locationModel: LocationModel? = null
    /**
     * If the send button is tapped before any fix arrives, it returns these defaults: 0.0 for both
     * coordinates and a null address.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var address: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Baidu's SDK must be initialized before the layout holding its MapView is inflated.
        SDKInitializer.initialize(applicationContext)
        setContentView(R.layout.activity_location_map)
        setNavType("back", getString(R.string.attach_location), null)
        mapView = findViewById<View>(R.id.mBaiduMapView) as MapView
        // Only the address extra is checked, so coordinates missing from the intent read as 0.0.
        if (intent.hasExtra("address")) {
            show(intent.getDoubleExtra("latitude", 0.0), intent.getDoubleExtra("longitude", 0.0), intent.getStringExtra("address"))
            // Returning here skips both the send button and the location client, so locationModel
            // stays null, which onDestroy allows for.
            return
        }
        addRightBnt("发送", object : NavBarActivity.OnRightBntListener {
            override fun onClick(view: View) {
                setResult(Activity.RESULT_OK, Intent().putExtra("latitude", latitude)
                        .putExtra("longitude", longitude).putExtra("address", address))
                finish()
            }
        })
        locationModel = LocationModel(this)
        locationModel!!.setOnLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // No fix leaves the address empty, which the chat does not send.
                if (location != null && location.errorCode == 0) {
                    show(location.latitude, location.longitude, location.address)
                }
            }
        })
        locationModel!!.start()
    }

    private fun show(latitude: Double, longitude: Double, address: String?) {
        this.latitude = latitude
        this.longitude = longitude
        this.address = address
        (findViewById<View>(R.id.tv_location_address) as TextView).text = address
        val point = LatLng(latitude, longitude)
        val map = mapView!!.map
        // Each call moves the camera to the point at zoom 17. Each call also adds a new marker
        // without removing earlier ones, so every fix leaves its own mark.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(point).zoom(17.0f).build()))
        map.addOverlay(MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_baidumap_store_mark)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener exists only when locating was started, hence the safe call; mapView is set
        // in every onCreate before any return.
        locationModel?.unRegisterLocationListener()
        mapView!!.onDestroy()
    }
}
