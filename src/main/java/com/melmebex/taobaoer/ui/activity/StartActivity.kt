/*
 * Shows the launch screen, records install attribution codes, starts location updates and sends
 * startup analytics, then opens either MainActivity or GuideActivity. bindView asks OpenInstall
 * for install or wake-up data and shows a stored start picture if there is one, then checks
 * permissions. bindData runs once permissions are held, either directly or from
 * onRequestPermissionsResult, and picks the next screen by comparing the stored "versionCode" with
 * the installed one. Separately, initData requests user info and config through the presenter and
 * starts location, whose listener saves coordinates. Timing state lives in the shared handler,
 * which onDestroy clears.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallListener
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.fm.openinstall.model.Error
import com.track.sdk.AnalyticsManager
import com.track.sdk.model.OrderTrackParams
import com.track.sdk.model.UserEvent
import com.stat.sdk.core.StatAgent
import com.jimiws.push.R
import com.umeng.analytics.MobclickAgent
import com.calsatro.mall.util.ChannelUtil
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.UserBean
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.PermissionUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.getRequestJson
import cn.soquick.util.NetworkUtil
import cn.soquick.util.StringHelper
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

/**
 * Depends on the ResponseActivity lifecycle calling initInjector, bindView and initData, and
 * routes presenter results through onSuc.
 */
class StartActivity : ResponseActivity<PPXPresenter>() {

    override fun getContentLayout(): Int = R.layout.activity_start

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {

        // Install attribution is fetched only while "myCode" or "channel" is still empty, so once
        // both are stored, later launches skip this query.
        if (TextUtils.isEmpty(SharePrenerceUtil.getStrData(this, "myCode"))
                || TextUtils.isEmpty(SharePrenerceUtil.getStrData(this, "channel"))) {
            OpenInstall.getInstall(object : AppInstallListener {
                override fun onInstallFinish(appData: AppData?, appError: Error?) {
                    if (null == appError) {
                        // Only non-empty install data with a non-null data string reaches
                        // parseCodeFromData; an error result is only logged.
                        if (!(appData == null || appData.isEmpty)) {
                            appData.data?.let {
                                parseCodeFromData(appData.data)
                            }
                        }
                    } else {
                        Log.e("OpenInstall", "getInstall : errorMsg = " + appError.toString())
                    }
                }
            })
        }

        permissionUtil = PermissionUtil(this)
        handler = Handler()
        try {
            // A start picture saved earlier under this name takes over the screen: load_start is
            // shown and load_data becomes INVISIBLE, so it keeps its space in the layout. Any
            // exception here is printed and the default layout stays.
            val mStartPic = ShareHelper.getZddFile(this, "zdd_start_pic.jpg")
            if (mStartPic.exists()) {
                var ivStart = findViewById<ImageView>(R.id.load_start)
                var ivData = findViewById<RelativeLayout>(R.id.load_data)
                if (ivStart != null) ivStart.setVisibility(View.VISIBLE)
                if (ivData != null) ivData.setVisibility(View.INVISIBLE)
                ivStart = findViewById<ImageView>(R.id.load_start)
                ivStart?.setImageURI(Uri.fromFile(mStartPic))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (AppConstants.isPfVersion()) {
            val mIvStart = findViewById<ImageView>(R.id.mIvStart)
            mIvStart?.setImageResource(R.mipmap.bg_start_pf)
        } else {
            val mIvStart = findViewById<ImageView>(R.id.mIvStart)
            mIvStart?.setImageResource(R.mipmap.bg_start)
        }
        var isLogin = SharePrenerceUtil.getBolData(this, "isLogin")
        // Wake-up data is requested only for a user who is not logged in and has no stored
        // "myCode"; onNewIntent applies the same test to intents delivered later.
        if (!isLogin && TextUtils.isEmpty(SharePrenerceUtil.getStrData(this, "myCode"))) {
            OpenInstall.getWakeUp(intent, wakeUpAdapter)
        }
        // Runs last, so permissionUtil and handler are already set when bindData uses them.
        checkPermission()
    }

    /**
     * 权限检查
     */
    private fun checkPermission() {
        // The `!!` relies on bindView having set permissionUtil first. When permissions are
        // missing, this only requests them, and bindData then runs from
        // onRequestPermissionsResult.
        if (permissionUtil?.isAllPermission()!!) {
            bindData()
        } else {
            permissionUtil?.setAllPermission()
        }
    }

    private fun bindData() {
        Log.i("PPX-LOG", "identity")
        TrackEventUtil.init(applicationContext)
        val isLogin: Boolean = SharePrenerceUtil.getBolData(this, "isLogin")
        val m_id: String = SharePrenerceUtil.getStrData(this, "m_id")
        val m_name: String = SharePrenerceUtil.getStrData(this, "m_name")
        val m_phone: String = SharePrenerceUtil.getStrData(this, "m_phone")
        val isActivation: Boolean = SharePrenerceUtil.getBolData(this, "isActivation")
        //未激活
        if (!isActivation) {
            // The flag is saved before activeAPP is called, so activation is reported only on a
            // run where "isActivation" was still unset.
            SharePrenerceUtil.saveBolData(this, "isActivation", true)
            TrackEventUtil.activeAPP()
        }

        val userData = SharePrenerceUtil.getUserData(this, "userData")
        var userName: String? = ""

        // Chooses the name to report. A logged-in user with a stored name sends that name, and a
        // first run sends "tyk_" plus six random characters. A returning user who is not logged in
        // keeps "", so an empty name is sent.
        if (isLogin && !StringHelper.isEmpty(m_name)) {//登陆
            userName = m_name
        } else if (!isActivation) {//未激活
            userName = "tyk_" + StringHelper.randomString(6)
        }

        val ordetTrack = OrderTrackParams()
        ordetTrack.setAppId("YOUR_APP_ID")
        ordetTrack.setMemberId(m_id)//会员id
        // The phone number comes from the stored userData object, not from m_phone, and is null
        // when userData or its d field is missing.
        ordetTrack.setMemberPhone(userData?.d?.phone)//会员电话
        ordetTrack.setMemberName(userName)//会员名字
        ordetTrack.setNetworkType(NetworkUtil.getNetworkType(this))//网络状态
        ordetTrack.setPlatform(TrackEventUtil.sPlatform)//操作系统
        ordetTrack.setTime(StringHelper.formatNow("yyyy-MM-dd HH:mm:ss"))//时间
        ordetTrack.setChannel(ChannelUtil.getChannel(this))//渠道号
        ordetTrack.setImei(TrackEventUtil.sIMEI)
        ordetTrack.setImsi(TrackEventUtil.sIMSI)
        AnalyticsManager.getInstance().track(ordetTrack)

        // An identified event needs login, a name and a phone. Its user id prefers the stored
        // "NzEvent.externalId" and falls back to the phone number.
        if (isLogin && !StringHelper.isEmpty(m_name) && !StringHelper.isEmpty(m_phone)) {
            val userEvent = UserEvent()
            val userId = SharePrenerceUtil.getStrData(this, "NzEvent.externalId")
            if (!StringHelper.isEmpty(userId)) {
                userEvent.setUserId(userId)
            } else {
                userEvent.setUserId(m_phone)
            }
            userEvent.setUserName(m_name)
            userEvent.setPhone(m_phone)
            AnalyticsManager.getInstance().track(userEvent)
        } else {
            // Every other case reports the device IMEI as the user id, with the name chosen above.
            val userId = TrackEventUtil.sIMEI
            val userEvent = UserEvent()
            userEvent.setUserId(userId)
            userEvent.setUserName(userName)
            AnalyticsManager.getInstance().track(userEvent)
        }

        StatAgent.onEvent("START_APP")

        // When the stored versionCode matches the installed one, MainActivity opens after 1000 ms.
        // Otherwise the countdown text is hidden and waiting runs init after waitingTime (3000 ms
        // by default). init then finds the mismatch, stores the new code and opens GuideActivity.
        if (SharePrenerceUtil.getIntData(this, "versionCode") == NetworkUtil.getVersionCode(this)) {

            handler?.postDelayed(object : Runnable {
                override fun run() {
                    val intent = Intent(this@StartActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            }, 1000.toLong())
        } else {
            findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            if (waitingTime > 0) {
                handler?.postDelayed(waiting, waitingTime)
            }
        }

    }

    /**
     * Writes the remaining seconds into tvTime and opens MainActivity when arg1 reaches 1.
     * setTimer sends it messages. Returning false lets the Handler's own handleMessage run too.
     */
    var mHandler: Handler = Handler(Handler.Callback { msg ->
        val arg1 = msg.arg1
        findViewById<TextView>(R.id.tvTime).text = "${msg.arg1}秒 跳过"
        if (arg1 == 1) {
            val intent = Intent(this@StartActivity, MainActivity::class.java)
            this@StartActivity.startActivity(intent)
            this@StartActivity.finish()
            this@StartActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        false
    })

    private var mTimer: Timer? = null
    private var permissionUtil: PermissionUtil? = null
    private var handler: Handler? = null
    /** 倒计时秒数 */
    var mCount: Int = 4
    private var moneyTxt: TextView? = null
    private var targetMoney: Int = 0
    /**
     * Delay in milliseconds before waiting runs after a version change. A value of 0 or less skips
     * the post, so no navigation is scheduled.
     */
    private var waitingTime: Long = 3000
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    /**
     * Coordinates are saved as strings only when errorCode is 0. Updates stop after any non-null
     * result, so at most one fix is stored per start, even though the options ask for repeated
     * updates.
     */
    private var locationListener: AMapLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (null != aMapLocation) {
                if (aMapLocation.errorCode == 0) {
//                    位置信息
                    SharePrenerceUtil.saveStrData(this@StartActivity, "longitude", aMapLocation.longitude.toString())
                    SharePrenerceUtil.saveStrData(this@StartActivity, "latitude", aMapLocation.latitude.toString())
                } else {
                    Log.i("StartActivity", "定位失败")
                }
                stopLocation()
            } else {
                Log.i("StartActivity", "定位失败")
            }
        }

    }

    /**
     * initLocation must run before startLocation, because startLocation does nothing while
     * locationClient is still null.
     */
    override fun initData() {
        requestMainData()
        initLocation()
        /** 开始定位 */
        startLocation()
    }

    private fun next() {
    }

    private fun initLocation() {
        //初始化client
        locationClient = AMapLocationClient(this.applicationContext)
        locationOption = getDefaultOption()
        //设置定位参数
        locationClient?.setLocationOption(locationOption)
        // 设置定位监听
        locationClient?.setLocationListener(locationListener)
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        //设置定位参数
        locationClient?.setLocationOption(locationOption)
        // 启动定位
        locationClient?.startLocation()
    }

    private fun stopLocation() {
        // 停止定位
        locationClient?.stopLocation()
    }

    /**
     * High-accuracy mode with a 2000 ms interval, a 30000 ms network timeout, Wi-Fi scanning and
     * cached fixes allowed.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mOption.isGpsFirst = false//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        mOption.interval = 2000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = false//可选，设置是否单次定位
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
        // setLocationProtocol is a static call, so the HTTP protocol applies to every location
        // client in the process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议
        mOption.isSensorEnable = false;//可选，设置是否使用传感器
        mOption.isWifiScan = true; //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位
        return mOption
    }

    /**
     * Repeats the wake-up check from bindView for intents that reach this activity while it is
     * already running.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!SharePrenerceUtil.getBolData(this, "isLogin") && TextUtils.isEmpty(SharePrenerceUtil.getStrData(this, "myCode"))) {
            OpenInstall.getWakeUp(intent, wakeUpAdapter)
        }
    }

    private var wakeUpAdapter: AppWakeUpAdapter? = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData?) {
            if (appData != null && !appData.isEmpty) {
                val data = appData.data
                parseCodeFromData(data)
            }
        }
    }

    /**
     * 请求会员信息
     */
    private fun getUserInfo() {
        // The same request map shape is used by getConfig and requestData. getRequestJson turns it
        // into the body the presenter sends.
        val mRequestParam = HashMap<String, Any>()
        mRequestParam["a"] = 1
        presenter?.getUserInfo(getRequestJson(this, mRequestParam))
    }

    /**
     * 请求额外信息
     */
    private fun getConfig() {
        // Config is requested only for a logged-in user and adds needExtend = 1 to the same base
        // parameters.
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {

            val mRequestParam = HashMap<String, Any>()
            mRequestParam["a"] = 1
            mRequestParam["needExtend"] = 1
            presenter?.getConfig(getRequestJson(this, mRequestParam))
        }
    }

    override fun onSuc(bean: BaseBean?) {
        // A UserBean gets the action "get.user.info" before the base class handles it. Every other
        // bean is passed on unchanged.
        if (bean is UserBean) {
            bean.action = "get.user.info"
        }
        super.onSuc(bean)
    }

    /**
     * 请求首页数据
     */
    private fun requestMainData() {
        getUserInfo()
        getConfig()
    }

    private fun requestData() {
        val mRequestParam = HashMap<String, Any>()
        mRequestParam["a"] = 1
        mRequestParam["page"] = 1
        mRequestParam["pagesize"] = "20"

        presenter?.getListData(getRequestJson(this, mRequestParam))
    }

    /**
     * On a version change, stores the new code and opens GuideActivity. With the same version, it
     * checks permissions again: it requests them if any are missing, and otherwise opens
     * MainActivity with a fade.
     */
    fun init() {
        var intData = SharePrenerceUtil.getIntData(this, "versionCode")
        var code = NetworkUtil.getVersionCode(this)
        if (intData != code) {
            SharePrenerceUtil.saveIntData(this, "versionCode", code)
            val intent = Intent(this, GuideActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            val permissionUtil = PermissionUtil(this)
            if (!permissionUtil.isAllPermission()) {
                permissionUtil.setAllPermission()
            } else {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    /**
     * 倒计时
     */
    private fun setTimer() {
        // Ticks every 1000 ms, starting at once. With mCount 4 the ticks send 3, 2, 1 (mHandler
        // opens MainActivity at 1), then 0. On the next tick mCount is 0, so the timer is
        // cancelled; that run still finishes, and after decrementing to -1 it sends 0.
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (mCount <= 0 && mTimer != null) {
                    mTimer?.cancel()
                }
                mCount--
                val message = Message.obtain()

                // Clamps the value so the label never shows a negative number.
                message.arg1 = if (mCount < 0) 0 else mCount
                mHandler.sendMessage(message)

            }
        }, 0, 1000)

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        wakeUpAdapter = null
        // Dropping all pending callbacks stops a delayed transition or the waiting runnable from
        // starting a screen after this activity is destroyed.
        handler?.removeCallbacksAndMessages(null)
        locationClient?.onDestroy()
        locationClient = null
    }

    /**
     * Posted from bindData and numRun so that init makes the version check and navigation decision
     * after a delay.
     */
    var waiting: Runnable = object : Runnable {
        override fun run() {
            init()
        }
    }

    /**
     * Animates moneyTxt upward to targetMoney, re-posting itself every 5 ms, then posts waiting
     * after 500 ms.
     */
    private var numRun: Runnable = object : Runnable {
        private var count = 0
        fun getCount(): Int {
            return count
        }

        fun setCount(b1: Int) {
            count = b1
        }

        override fun run() {
            if (count == 0) {
                // A count of 0 means the animation has not started yet, so it starts 10000 below
                // the target. With a target of 20000, it shows 10300, 10600 and so on, is clamped
                // to 20000 on the 34th step, and then stops re-posting.
                count = targetMoney - 10000
            }
            count += 300
            if (count > targetMoney) {
                count = targetMoney
            }

            moneyTxt?.text = count.toString()

            if (count < targetMoney) {
                handler?.postDelayed(this, 5)
            } else {
                handler?.postDelayed(waiting, 500)
            }
        }
    }

    fun parseCodeFromData(data: String?) {
        try {
            val jsonData = JSONObject(data)
            // Writes myCode and scene only while myCode is still the empty string, so the first data
            // that gets through is kept; channel is written while myCode or channel is still empty.
            // optString gives "" rather than null for a missing key, so these
            // null checks always pass and a missing "code" stores "". Any parse error is swallowed
            // and nothing is saved.
            val noCode = "" == SharePrenerceUtil.getStrData(this, "myCode")
            if (data != null && (noCode || "" == SharePrenerceUtil.getStrData(this, "channel"))) {
                var code: String? = jsonData.optString("code")
                if (code != null && noCode) {
                    SharePrenerceUtil.saveStrData(this, "myCode", code)
                }
                val scene = jsonData.optString("scene")
                if (scene != null && noCode) {
                    SharePrenerceUtil.saveStrData(this, "scene", scene)
                }
                var channelCode: String? = jsonData.optString("channel")
                Log.i("PPX-LOG", "channel")
                if (channelCode != null) {
                    SharePrenerceUtil.saveStrData(this, "channel", channelCode)
                }
            }
        } catch (ex: Exception) {

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // bindData runs only when the number of permissions in this result equals permissionUtil's
        // permission count. The check is on that count, not on the values in grantResults.
        if (requestCode == PermissionUtil.REQUESTCODE) {
            val size = permissions.size
            if (size == permissionUtil?.getPermissionSize()) {
                bindData()
            }
        }
    }

}
