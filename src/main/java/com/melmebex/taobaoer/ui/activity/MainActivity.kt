/*
 * Runs the app's main screen: a bottom RadioGroup of tabs that swaps five tagged fragments in one
 * container, a left drawer holding a category fragment, and a coupon popup dialog. bindView does
 * the setup. It registers for EventBus and a command broadcast receiver, builds the fragments and
 * the dialog, then restores or adds the starting fragment. After that it requests user info when
 * logged in and schedules the coupon popup. Presenter replies arrive in onSuc and onError, while
 * the mall models answer through BaseMallCallback objects. Other screens, and onSuc itself, steer
 * this activity by broadcasting a "cmd" extra on the main action or by posting EventBus events.
 * curFragment and curIndexId together track the visible tab, and views are looked up through a
 * per-activity id cache.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.igexin.sdk.PushManager
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.umeng.analytics.MobclickAgent
import com.calsatro.mall.controller.activity.CartActivity
import com.calsatro.mall.model.CartModel
import com.calsatro.mall.model.UserModel
import com.calsatro.mall.model.VoucherModel
import com.calsatro.mall.model.entity.homedata.MerchantEntity
import com.calsatro.mall.model.event.MainEvent
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.net.HttpCallback
import com.calsatro.mall.net.ApiClient
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.view.fragment.CartFragment
import com.calsatro.mall.view.fragment.MainMessageFragment
import com.calsatro.mall.view.fragment.MallIndexFragment
import com.calsatro.mall.view.fragment.MallIndexLeftFragment
import com.calsatro.mall.view.fragment.UserCenterFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ContactListResult
import com.melmebex.taobaoer.bean.MemberInfoBean
import com.melmebex.taobaoer.bean.UserBean
import com.melmebex.taobaoer.bean.VersionResult
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.fragment.MainFragment
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.ConvertDataUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import cn.soquick.base.data.prefs.PrefsHelper
import cn.soquick.utils.ActivityUtil
import cn.soquick.utils.JsonUtil2
import cn.soquick.utils.StringHelper
import cn.soquick.view.dialog.UIDialog

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Extends BaseActivity typed with PPXPresenter. mPresenter, onSuc, onError and the layout,
 * injection and view-cache hooks overridden below come from that base.
 */
class MainActivity : BaseActivity<PPXPresenter>() {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always falls outside the 2000 ms window.
     */
    private var exitTime: Long = 0
    /**
     * Set by refreshToken. onSuc calls it for a successful response that is not a version, user or
     * contact result, and onError calls it on any error. It is not reset after use, so later
     * responses of other types also reach it.
     */
    private var refreshTokenCallBack: RefreshTokenCallBack? = null

    /**
     * Locked closed in bindView, so users cannot swipe it open. Only explicit openDrawer calls
     * from the receiver, the EventBus event or OnDrawerMenuClickListener reveal it.
     */
    private var drawerLayout: DrawerLayout? = null

    /**
     * The tab fragments are created once in bindView and handed out by createFragment. Each of
     * these tabs therefore reuses a single instance the first time it is added.
     */
    private var msgFragment: MainMessageFragment? = null
    private var mallIndexFragment: MallIndexFragment? = null
    private var cartFragment: CartFragment? = null
    private var userFragment: UserCenterFragment? = null

    /**
     * Extra from the latest onNewIntent, or null when that intent had none. When it equals "user",
     * the next user-info success checks the user tab and passes the data to that fragment.
     */
    private var toIndex: String? = null

    /**
     * Added to the drawer container in bindView. The "open.drawer" command loads its categories
     * lazily when it has none.
     */
    private var leftFragment: MallIndexLeftFragment? = null

    /**
     * This flag and currentAccountRemoved are written into the saved instance state in
     * onSaveInstanceState.
     */
    var isConflict = false

    var currentAccountRemoved = false
        private set

    /**
     * Released in onDestroy, which also resets isExceptionDialogShow.
     */
    private var exceptionBuilder: AlertDialog.Builder? = null
    private var isExceptionDialogShow = false
    /**
     * Receives this activity's own command broadcasts. It is registered with the context in
     * registerInternalDebugReceiver and unregistered in onDestroy inside a try that ignores
     * exceptions.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    private var internalDebugReceiver: BroadcastReceiver? = null
    private var broadcastManager: LocalBroadcastManager? = null

    /**
     * Built once in bindView around the inflated popup view. It is shown only after the advert
     * image downloads and decodes, and is cancelled by the close icon or by a tap on the dialog
     * body.
     */
    private var couponDialog: UIDialog? = null

    /**
     * This field, advImage and closeLayout are children of the popup view, captured in bindView so
     * the coupon callback can size the image and attach the click action.
     */
    private var dialogView: RelativeLayout? = null

    private var advImage: ImageView? = null

    private var closeLayout: View? = null

    /**
     * Created in bindView, as is cartModel. Before that, the ?. calls on them do nothing, so the
     * coupon and cart-count requests are skipped.
     */
    private var voucherModel: VoucherModel? = null

    private var cartModel: CartModel? = null


    /**
     * Only an intent carrying "toIndex" reloads user info and contacts. Any other intent resets
     * toIndex to null, so a later user-info reply does not switch tabs.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        toIndex = intent.getStringExtra("toIndex")
        if (toIndex != null) {
            getUserInfo()
            // the contacts of the user just logged in
            loadFriendList()
        }
    }

    /**
     * Single handler for presenter replies. After the base class sees the bean, it branches on the
     * concrete BaseBean type.
     */
    override fun onSuc(bt: BaseBean?) {
        var bt = bt
        if (bt is UserBean) {
            // Tags the user reply with its action before super.onSuc runs, so the base handler
            // sees the action name.
            bt.action = "get.user.info"
        }
        super.onSuc(bt)
        // Everything below requires a successful reply. A null bean or null flag throws here
        // through !!.
        if (bt?.isResponseSuccess!!) {
            if (bt is VersionResult) {
                var version = Common.getVersionCode(this)
                // The update dialog appears only when the server version code is greater than the
                // installed one. For example, server 12 against installed 11 shows it, while 11
                // against 11 clears the stored entry instead.
                if (bt.d?.code!! > version) {
                    SharePrenerceUtil.saveStrData(this, "", "" + bt.d?.ver + ")")
                    val dialog = ViewUtils
                            .showUpdateDialog(this, bt.d!!)
                    dialog?.show()
                } else {
                    SharePrenerceUtil.clear(this, "")
                }
            } else if (bt is UserBean) {
                // Replaces the cached user record, then stores code, faquan and showCoupon
                // separately. setBottomMenuView reads showCoupon back, and a null showCoupon
                // throws at the !! below.
                SharePrenerceUtil.clear(this, "userData")
                SharePrenerceUtil.saveUserData(this, "userData", bt)
                SharePrenerceUtil.saveStrData(this, "myCode",
                        bt.d?.code)
                SharePrenerceUtil.saveStrData(this, "faquan",
                        bt.d?.faquan)
                var showCoupon = bt.d?.showCoupon
                SharePrenerceUtil.saveIntData(this, "showCoupon",
                        showCoupon!!)

                // Sent to this activity's own receiver. Its "show.main.bottom.menu" branch
                // rebuilds the bottom menu from the showCoupon just stored and refreshes the user
                // fragment's menu.
                val it = Intent("com.calsatro.mall.main")
                it.putExtra("cmd", "show.main.bottom.menu")
                sendBroadcast(it)

                val userName = StringBuffer()
                userName.append(bt.d?.level?.levelName + "")
                        .append(if (!StringUtil.isEmpty(bt.d?.name)) bt.d?.name else bt.d?.nickName)

                // Tags the Sentry context with the user's code so that later reports carry it.
                io.sentry.Sentry.getContext().addTag("code", bt.d?.code)

                val token = SharePrenerceUtil.getStrData(this, "token")
                // Fetches member info asynchronously with the stored token. The callback persists
                // the member id only when the method and code 1 match. Any exception there is
                // logged and not rethrown.
                UserModel(this).getMemberInfo(token, object : BaseMallCallback {
                    override fun onResult(code: Int, data: Any, jObject: JSONObject?, tag: Any) {
                        try {
                            // identity comparison against the method name stored in the request bundle
                            if ("getMemberInfo" === (tag as Bundle).getString("method") && code == 1) {
                                // member_info must be a JSON object; any other type is skipped.
                                val memberInfo = jObject?.get("member_info")
                                if (memberInfo is JSONObject) {
                                    val memberInfoTypeToken = object : TypeToken<MemberInfoBean>() {

                                    }
                                    val memberInfoBean = JsonUtil2.fromJson(memberInfo.toString(), memberInfoTypeToken.type) as MemberInfoBean
                                    if (memberInfoBean != null) {
                                        val mId = memberInfoBean.m_id
                                        SharePrenerceUtil.saveStrData(this@MainActivity, "", mId)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.log("", "" + e.message)
                        }
                    }
                })

                // Only a non-empty avatar is refreshed. The old cache key is invalidated, and a
                // new key is formed by appending the current millisecond count, so Picasso cannot
                // serve the earlier bitmap. The target ImageView is never attached, so the load
                // has no visible effect beyond Picasso's caching of the 60dp-square image.
                if (!TextUtils.isEmpty(bt.d?.avatar)) {
                    val currAvatar = SharePrenerceUtil.getStrData(this, "currAvatar")
                    if (!TextUtils.isEmpty(currAvatar)) {
                        Picasso.with(this).invalidate(currAvatar)
                    }
                    val avatar = bt.d?.avatar + "" + System.currentTimeMillis()
                    SharePrenerceUtil.saveStrData(this, "currAvatar", avatar)
                    Picasso.with(this).load(avatar)
                            .resize(ViewUtils.dip2px(this, 60f), ViewUtils.dip2px(this, 60f))
                            .into(ImageView(this))
                }
                // Checking the radio button fires the tab listener, which switches to the user
                // fragment. The fragment receives the fresh data only if it was already added. On
                // a first visit, the pending add transaction has not executed yet, so
                // findFragmentByTag returns null.
                if (toIndex != null && toIndex == "user") {
                    (findViewCached(R.id.mainRadiogroup) as RadioGroup).check(R.id.user)
                    val fragment = supportFragmentManager.findFragmentByTag("user")
                    if (fragment != null) {
                        (fragment as UserCenterFragment).setUserInfo(bt)
                    }
                }

            } else if (bt is ContactListResult) {
                // Contact results are handed to ConvertDataUtil.listToArray, and its return value
                // is not kept here.
                var dataResult: ContactListResult.ResponData? = bt.d
                ConvertDataUtil.listToArray(dataResult?.l)

            } else if (refreshTokenCallBack != null) {
                refreshTokenCallBack?.onSuccess()
            }
        }

    }

    /**
     * Requests version information; the VersionResult branch of onSuc handles the reply.
     */
    fun checkUpdate() {
        val paramValues: MutableMap<String, Any> = HashMap()
        paramValues.put("", 1)
        mPresenter?.checkUpdate(getRequestJson(this, paramValues))
    }

    /**
     * Any request failure, not only a token refresh, reports failure to the stored refreshToken
     * callback.
     */
    override fun onError(t: Throwable) {
        super.onError(t)
        if (refreshTokenCallBack != null) {
            refreshTokenCallBack?.onFailed()
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_main
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    /**
     * Order matters here. EventBus registration comes first, the fragments must exist before
     * initFragment, and the Handler assigned below backs exeDelay.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Registering delivers any sticky MainEvent to onEvent right away. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this)

        this.drawerLayout = findViewById(R.id.mDrawerLayout) as DrawerLayout?
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        msgFragment = MainMessageFragment()
        mallIndexFragment = MallIndexFragment()
        cartFragment = CartFragment()
        userFragment = UserCenterFragment.newInstance()

        val transaction = supportFragmentManager.beginTransaction()
        leftFragment = MallIndexLeftFragment()
        // The drawer transaction goes on the back stack. onBackPressed is overridden to exit(), so
        // back presses do not pop it.
        transaction.addToBackStack(null)
        transaction.add(R.id.mLeftLayout, leftFragment)
        transaction.commitAllowingStateLoss()

        voucherModel = VoucherModel(this)
        cartModel = CartModel(this)

        // Inflated once and reused for every popup. The close icon cancels the dialog rather than
        // rebuilding it.
        val adsPopupView = View.inflate(this, R.layout.dialog_coupon_new_view2, null)
        val closeImage = adsPopupView?.findViewById(R.id.mIvClose) as ImageView?
        closeImage?.setOnClickListener { couponDialog?.cancel() }
        dialogView = adsPopupView.findViewById(R.id.mDialogView) as RelativeLayout?
        advImage = adsPopupView.findViewById(R.id.mIvAdv) as ImageView?
        closeLayout = adsPopupView.findViewById(R.id.mLayoutClose) as FrameLayout?

        couponDialog = UIDialog(this, adsPopupView)

        // From here on, broadcasts on the main action, including the one onSuc sends after user
        // info, reach this activity.
        registerInternalDebugReceiver()
        this.handler = Handler()

        (findViewCached(R.id.mainRadiogroup) as RadioGroup).check(curIndexId)
        (findViewCached(R.id.mainRadiogroup) as RadioGroup)
                .setOnCheckedChangeListener({ group, checkedId ->
                    when (checkedId) {

                        R.id.mall -> {
                            switchTab("mall")
                            MobclickAgent.onEvent(this@MainActivity, AppConstants.UM_EVENT_MALL)
                        }
                        R.id.main -> {
                            switchTab("main")
                            MobclickAgent.onEvent(this@MainActivity, AppConstants.UM_EVENT_MAIN)
                        }
                        R.id.rbMessage -> {
                            switchTab("msg")
                            MobclickAgent.onEvent(this@MainActivity, AppConstants.UM_EVENT_MSG)
                        }
                        // The cart tab requires the logged-in flag. Otherwise the group is
                        // re-checked to the previous tab and the login screen opens. That re-check
                        // fires this listener again with the old id, and switchFragment then
                        // leaves the fragments as they are because that tag is already current.
                        R.id.cart -> {
                            if (SharePrenerceUtil.getBolData(this@MainActivity, "isLogin")) {
                                switchTab("cart")
                                MobclickAgent.onEvent(this@MainActivity, AppConstants.UM_EVENT_MALL)
                            } else {
                                (findViewCached(R.id.mainRadiogroup) as RadioGroup).check(curIndexId)
                                Common.toLogin(this@MainActivity)
                            }
                        }
                        R.id.user -> {
                            switchTab("user")
                            MobclickAgent.onEvent(this@MainActivity, AppConstants.UM_EVENT_USER)
                        }
                        else -> {
                        }
                    }
                }
                )
        // The cart badge starts hidden; setCartNumberText shows it once a positive count arrives.
        findViewCached(R.id.mTvCartNum)?.visibility = View.GONE
        // The vip view is not part of the tab switching. It opens login when logged out and
        // otherwise calls ViewUtils.levelNew.
        val vipTV = findViewById(R.id.vip) as TextView
        vipTV.setOnClickListener {
            if (!SharePrenerceUtil.getBolData(this@MainActivity, "isLogin")) {
                Common.toLogin(this@MainActivity)
            } else {
                ViewUtils.levelNew(this@MainActivity)
            }
        }
        // Must run after the fragment fields are created, since a fresh start adds
        // mallIndexFragment as the current fragment.
        initFragment(savedInstanceState)

        setBottomMenuView()

        // Loads user info and the cart count, but only when logged in.
        getUserInfo()

        // The coupon popup request is delayed by one second after binding.
        view.postDelayed({ getCouponPopup() }, 1000)
    }

    /**
     * Both branches show the same tabs, with main hidden, and differ only in the badges. The
     * coupon branch hides the two unread badges but leaves the cart badge's visibility alone, and
     * it also positions mTvEMUnRead. The other branch hides all three badges, including a cart
     * count shown earlier.
     */
    private fun setBottomMenuView() {
        val showCoupon = SharePrenerceUtil.getIntData(this, "showCoupon")
        val isLogin = SharePrenerceUtil.getBolData(this, "isLogin")
        // The coupon layout needs both showCoupon equal to 1 and a logged-in flag; any other value
        // of either falls to the else branch.
        if (showCoupon == 1 && isLogin) {
            findViewCached(R.id.mall)?.visibility = View.VISIBLE
            findViewCached(R.id.main)?.visibility = View.GONE
            val rbMessage = findViewCached(R.id.rbMessage)
            rbMessage?.visibility = View.VISIBLE
            findViewCached(R.id.cart)?.visibility = View.VISIBLE
            findViewCached(R.id.user)?.visibility = View.VISIBLE

            findViewCached(R.id.mTvEMUnRead)?.visibility = View.GONE
            findViewCached(R.id.tvUnReadSign)?.visibility = View.GONE


            // Badge margins split the screen width into quarters, and px50 holds 20dp in pixels.
            // On a 1080px screen at 3x density, gap is 270 and px50 is 60. That places the cart
            // badge 345px from the right edge, tvUnReadSign at 75px and mTvEMUnRead at 615px.
            val width = ActivityUtil.getDisplayMetrics(this).widthPixels
            val gap = width / 4
            val px50 = ActivityUtil.dip2px(this, 20f)
            // The casts require each badge's layout params to be RelativeLayout.LayoutParams, and
            // they throw if the badge view is missing.
            var layoutParams: RelativeLayout.LayoutParams = findViewCached(R.id.mTvCartNum)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = (gap * 1.5f).toInt() - px50
            findViewCached(R.id.mTvCartNum)?.requestLayout()


            var layoutParams1: RelativeLayout.LayoutParams = findViewCached(R.id.tvUnReadSign)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams1.rightMargin = (gap * 0.5f).toInt() - px50
            findViewCached(R.id.tvUnReadSign)?.requestLayout()


            var layoutParams2: RelativeLayout.LayoutParams = findViewCached(R.id.mTvEMUnRead)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams2.rightMargin = (gap * 2.5f).toInt() - px50
            findViewCached(R.id.mTvEMUnRead)?.requestLayout()


        } else {
            findViewCached(R.id.mall)?.visibility = View.VISIBLE
            findViewCached(R.id.main)?.visibility = View.GONE
            val rbMessage = findViewCached(R.id.rbMessage)
            rbMessage?.visibility = View.VISIBLE

            findViewCached(R.id.cart)?.visibility = View.VISIBLE
            findViewCached(R.id.user)?.visibility = View.VISIBLE

            findViewCached(R.id.mTvCartNum)?.visibility = View.GONE
            findViewCached(R.id.mTvEMUnRead)?.visibility = View.GONE
            findViewCached(R.id.tvUnReadSign)?.visibility = View.GONE


            val width = ActivityUtil.getDisplayMetrics(this).widthPixels
            val gap = width / 4
            val px50 = ActivityUtil.dip2px(this, 20f)
            var layoutParams: RelativeLayout.LayoutParams = findViewCached(R.id.mTvCartNum)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = (gap * 1.5f).toInt() - px50
            findViewCached(R.id.mTvCartNum)?.requestLayout()


            var layoutParams1: RelativeLayout.LayoutParams = findViewCached(R.id.tvUnReadSign)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams1.rightMargin = (gap * 0.5f).toInt() - px50
            findViewCached(R.id.tvUnReadSign)?.requestLayout()

        }
    }

    /**
     * Persists the count, redraws the badge and optionally notifies cart screens. Counts above 99
     * show "99+" at 6sp instead of 8sp. For example, 150 shows "99+", 5 shows "5", and 0 or a
     * negative count hides the badge.
     */
    fun setCartNumberText(number: Int, send: Boolean, sendIcon: Boolean) {
        PrefsHelper.putInt(this@MainActivity, "", number)

        (findViewCached(R.id.mTvCartNum) as TextView?)?.setTextSize(8.0f)
        if (number > 0) {
            var num = number.toString()
            if (number > 99) {
                num = "99+"
                (findViewCached(R.id.mTvCartNum) as TextView?)?.setTextSize(6.0f)
            }
            (findViewCached(R.id.mTvCartNum) as TextView?)?.text = num
            findViewCached(R.id.mTvCartNum)?.visibility = View.VISIBLE
        } else {
            findViewCached(R.id.mTvCartNum)?.visibility = View.GONE
        }

        // The send flag notifies cart listeners only when CartActivity is the top activity or the
        // cart fragment is added. Both refresh.cart.list and update.time go out on the same
        // action.
        val top = TaobaoerApplication.getInstance().isTopActivity(CartActivity::class.java.name)
        val visiable = cartFragment?.isAdded
        if (send) {
            if (top || visiable == true) {
                var it = Intent("com.calsatro.mall.cart")
                it.putExtra("cmd", "refresh.cart.list")
                sendBroadcast(it)

                var it1 = Intent("com.calsatro.mall.cart")
                it1.putExtra("cmd", "update.time")
                sendBroadcast(it1)
            }
        }

        // sendIcon independently broadcasts a timer-view update on its own action.
        if (sendIcon) {
            var it = Intent("com.calsatro.mall.cart.timer")
            it.putExtra("cmd", "cmd.update.cart.timer.view")
            sendBroadcast(it)
        }
    }

    /**
     * Initialises the push SDK and loads contacts 100 ms later through exeDelay, which relies on
     * the handler assigned in bindView.
     */
    override fun initData() {
        PushManager.getInstance().initialize(applicationContext)
        exeDelay(Runnable { loadFriendList() }, 100)
    }

    /**
     * Does nothing when logged out. Otherwise it requests user info, which onSuc answers, and
     * recounts the cart without notifying cart screens.
     */
    private fun getUserInfo() {
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            val paramValues: MutableMap<String, Any> = HashMap()
            paramValues.put("", 1)
            paramValues.put("needExtend", 1)
            mPresenter?.getUserInfo(getRequestJson(this, paramValues))
            refreshCartNumber(false)
        }
    }


    /**
     * The fragment currently shown in id_content. switchFragment hides it before showing the next
     * one, and onActivityResult forwards results only to it.
     */
    var curFragment: Fragment? = null
        private set

    /**
     * Requests the contact list; the ContactListResult branch of onSuc handles the reply.
     */
    private fun loadFriendList() {
        val paramValues: MutableMap<String, Any> = HashMap()
        paramValues.put("", 1)
        paramValues.put("", 1)
        mPresenter?.getContactList(getRequestJson(this, paramValues))
    }

    /**
     * Null until bindView assigns it. exeDelay called before that drops the runnable without
     * running it.
     */
    private var handler: Handler? = null

    fun exeDelay(run: Runnable, time: Long) {
        handler?.postDelayed(run, time)
    }

    /**
     * On a fresh start, adds the mall fragment as the only content. After recreation, the
     * FragmentManager has already restored the tagged fragments, so this shows mall and hides any
     * other tab that exists.
     */
    private fun initFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            curFragment = mallIndexFragment
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.id_content, curFragment, "mall")
                    .commitAllowingStateLoss()
        } else {
            val allFragments = supportFragmentManager
            val mallFragment = allFragments
                    .findFragmentByTag("mall")
            val cartFragment = allFragments
                    .findFragmentByTag("cart")
            val mainFragment = allFragments
                    .findFragmentByTag("main")
            val msgFragment = allFragments
                    .findFragmentByTag("msg")
            val userFragment = allFragments
                    .findFragmentByTag("user")

            curFragment = mallFragment

            if (curFragment != null) {
                val transaction = allFragments.beginTransaction()
                transaction.show(curFragment)
                if (msgFragment != null) {
                    transaction.hide(msgFragment)
                }
                if (cartFragment != null) {
                    transaction.hide(cartFragment)
                }
                if (mainFragment != null) {
                    transaction.hide(mainFragment)
                }
                if (userFragment != null) {
                    transaction.hide(userFragment)
                }
                transaction.commitAllowingStateLoss()
            }

        }
    }


    /**
     * Radio button id of the selected tab. It starts at mall and is the id restored when a cart
     * selection is rejected for a logged-out user.
     */
    private var curIndexId = R.id.mall

    /**
     * Maps a tab name to its radio id; an unknown name keeps the previous id.
     */
    private fun selectIndex(selected: String) {
        when (selected) {
            "mall" -> {
                curIndexId = R.id.mall
            }
            "main" -> {
                curIndexId = R.id.main
            }
            "cart" -> {
                curIndexId = R.id.cart
            }
            "msg" -> {
                curIndexId = R.id.rbMessage
            }
            "user" -> {
                curIndexId = R.id.user
            }
            "vip" -> {
                curIndexId = R.id.vip
            }
        }
        val rgGroup = findViewCached(R.id.mainRadiogroup) as RadioGroup
        // Checking only on a mismatch avoids re-firing the listener when the call comes from that
        // listener. A "switch.tab" broadcast does mismatch: the check fires the listener, which
        // performs the fragment swap itself.
        if (rgGroup.checkedRadioButtonId != curIndexId) {
            rgGroup.check(curIndexId)
        }
    }

    /**
     * Selects the radio button first and then swaps fragments. When the selection was triggered
     * programmatically, the listener has already swapped, so this switchFragment finds the tab
     * current and returns.
     */
    private fun switchTab(selected: String) {
        selectIndex(selected)
        switchFragment(selected)
    }

    /**
     * 切换Fragment
     */
    private fun switchFragment(f: String) {
        // Does nothing if no fragment is current or the requested tag is already shown. Fragments
        // are hidden, not removed, so each tab keeps its state. A tag not yet in the manager is
        // created and added under that tag.
        val fromFragment = curFragment
        if (fromFragment != null && fromFragment?.getTag() != f) {
            val transaction = supportFragmentManager.beginTransaction()
            var toFragment = supportFragmentManager.findFragmentByTag(f)
            if (toFragment == null) {
                toFragment = createFragment(f)
                transaction.hide(fromFragment).add(R.id.id_content, toFragment, f).commitAllowingStateLoss()
            } else {
                transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss()
            }
            curFragment = toFragment

        }
    }

    /**
     * Returns the instance made in bindView for each tag except "main", which gets a new
     * MainFragment; unknown tags fall back to the mall fragment. For the other tags, the casts
     * throw if this is called before bindView fills the fields.
     */
    private fun createFragment(f: String): Fragment {

        when (f) {
            "msg" -> {
                return msgFragment as MainMessageFragment
            }
            "cart" -> {
                return cartFragment as CartFragment
            }
            "main" -> {
                return MainFragment.create()
            }
            "mall" -> {
                return mallIndexFragment as MallIndexFragment
            }
            "user" -> {
                return userFragment as UserCenterFragment
            }
        }
        return mallIndexFragment as MallIndexFragment
    }


    /**
     * Two back presses within 2000 ms end the process. A press at 10000 after one at 9000, which
     * is 1000 ms apart, exits. A press at 12000 after 9000 shows the toast again and restarts the
     * window from 12000.
     */
    private val exitInterval = 2000
    private fun exit() {
        if (System.currentTimeMillis() - exitTime > exitInterval) {
            ViewUtils.toast(this, "再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
            // finish is followed by killing the process and exiting the runtime, which ends every
            // component of the app, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }
    }


    /**
     * Only request code 1 opens the search screen; other codes are ignored.
     */
    fun toSearch(requestCode: Int) {
        if (requestCode == 1) {
            startActivity(Intent(this, SearchsActivity::class.java))
        }
    }

    /**
     * Replaces the default back handling entirely, so neither the back stack nor the activity is
     * popped by it; every press goes through the double-press exit.
     */
    override fun onBackPressed() {
        exit()
    }

    /**
     * Results go to the share helper and then only to the visible fragment; hidden tab fragments
     * do not receive them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
        curFragment?.onActivityResult(requestCode, resultCode, data)
    }




    /**
     * Refreshes the user tab's unread count each time the activity returns to the foreground,
     * before the base onResume runs.
     */
    override fun onResume() {
        updateData()
        super.onResume()
    }


    /**
     * Undoes the EventBus registration and the receivers set up in bindView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        if (exceptionBuilder != null) {
            exceptionBuilder!!.create().dismiss()
            exceptionBuilder = null
            isExceptionDialogShow = false
        }
        unregisterBroadcastReceiver()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception and any other are ignored here.
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {

        }
    }

    /**
     * Stores the callback before sending the request so that onSuc or onError can reach it. A
     * second call replaces the earlier callback.
     */
    fun refreshToken(callBack: RefreshTokenCallBack) {
        this.refreshTokenCallBack = callBack
        val paramValues: MutableMap<String, Any> = HashMap()
        paramValues.put("", 1)
        mPresenter?.refreshToken(getRequestJson(this, paramValues))
    }

    /**
     * Looks the user fragment up by tag, so it acts only once that tab has been added.
     */
    fun updateData() {
        val userFragment2 = supportFragmentManager
                .findFragmentByTag("user")
        if (userFragment2 != null) {
            (userFragment2 as UserCenterFragment).refreshUnReadCount()
        }
    }

    /**
     * refreshToken callers get onSuccess after the next successful reply that is not a version,
     * user or contact result, and onFailed after any request error.
     */
    interface RefreshTokenCallBack {
        fun onSuccess()
        fun onFailed()
    }

    interface OnMenuClickListener {
        fun openLeftDrawer()
    }

    /**
     * An inner class, so it reaches this activity's drawerLayout. openDrawer works despite the
     * locked-closed mode because that lock only blocks gestures.
     */
    inner class OnDrawerMenuClickListener : OnMenuClickListener {

        override fun openLeftDrawer() {
            drawerLayout?.openDrawer(Gravity.LEFT)
        }


    }

    /**
     * Opens WebActivity on the cached fuliUrl with "&code=" and the given code appended; for
     * example, code ab12 adds "&code=ab12".
     */
    fun toFuli(code: String?) {
        val userModel = SharePrenerceUtil.getUserData(this, "userData")
        var intent = Intent(this, WebActivity::class.java)
        intent.putExtra("title", "")
        intent.putExtra("url", userModel?.d?.fuliUrl + "&code=$code")
        startActivity(intent)
    }


    /**
     * Handles EventBus string events. Only "updateUnReadCount" is acted on, by refreshing the user
     * tab's unread count on the UI thread.
     */
    @Subscribe
    fun onEventMainThread(action: String) {
        if (action == "updateUnReadCount") {
            runOnUiThread {
                updateData()
            }
        }
    }

    /**
     * When isBand is present and true, requests binding an inviter, adding inviteId only when it
     * is non-empty; getString requires inviteId to be present in that case. Independently, a
     * non-null code opens the web page through toFuli.
     */
    @Subscribe
    fun onEventMainThread(b: JSONObject) {
        runOnUiThread {
            if (b.has("isBand") && !b.isNull("isBand") && b.getBoolean("isBand")) {
                val inviteId = b.getString("inviteId")
                val paramValues: MutableMap<String, Any> = HashMap()
                paramValues.put("", 1)
                if (!StringUtil.isEmpty(inviteId)) {
                    paramValues.put("", inviteId)
                }
                mPresenter?.bindInviter(getRequestJson(this@MainActivity, paramValues))
            }
            if (b.has("code") && !b.isNull("code")) {
                toFuli(b.getString("code"))
            }

        }
    }


    val loginAction = ""
    private fun unregisterBroadcastReceiver() {
        if (broadcastManager != null) {
            broadcastManager!!.unregisterReceiver(internalDebugReceiver!!)
        }
    }

    /**
     * Stores the two flags before the base class saves its state. The !! assumes the framework
     * supplies a bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState!!.putBoolean("isConflict", isConflict)
        outState.putBoolean("account_removed", currentAccountRemoved)
        super.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * One receiver covers three actions. Commands arrive only on the main action, read from the
     * "cmd" extra, and a missing cmd is ignored.
     */
    private fun registerInternalDebugReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                val cmd = intent.getStringExtra("cmd")

                if (loginAction == action) {
                    if (!StringHelper.isEmpty(cmd)) {
                        if ("login" == cmd) {
                            val it = Intent(context, LoginActivity::class.java)
                            startActivity(it)
                        }
                    }
                } else if ("com.calsatro.mall.main" == action) {
                    if (cmd == null) {
                        return
                    }
                    when (cmd) {
                        "update.cart.number" -> { // 更新购物车数字
                            // Defaults are number 0, send false and sendIcon true, so a bare
                            // update redraws the badge and refreshes the timer view without
                            // touching the cart list.
                            val number = intent.getIntExtra("number", 0)
                            val send = intent.getBooleanExtra("send", false)
                            val sendIcon = intent.getBooleanExtra("sendIcon", true)
                            setCartNumberText(number, send, sendIcon)
                        }
                        "open.drawer" -> { // 打开分类树形列表
                            // Category data loads only when the drawer fragment is attached and
                            // empty. The drawer opens either way.
                            val lf = leftFragment
                            if (lf != null && lf.isAdded) {
                                if (!lf.hasData()) {
                                    lf.loadAllCategoryList()
                                }
                            }
                            drawerLayout?.openDrawer(Gravity.LEFT)
                        }
                        "update.cart.timer.number" -> {
                            // Timer-driven count updates never notify cart listeners but always
                            // update the timer view.
                            val number = intent.getIntExtra("number", 0)
                            setCartNumberText(number, false, true)
                        }
                        "switch.tab" -> {
                            val tab = intent.getStringExtra("tab")
                            // Only the five tab names are accepted. "vip" and unknown names are
                            // ignored, so createFragment never needs its mall fallback for this
                            // path.
                            val tabs = arrayListOf<String>("msg", "cart", "main", "mall", "user")
                            if (tab != null && tab in tabs) {
                                switchTab(tab)
                            }
                        }
                        "show.main.bottom.menu" -> {
                            // onSuc sends this after storing user info, so the menu reflects the
                            // fresh showCoupon flag.
                            setBottomMenuView()
                            val userFragment = userFragment
                            if (userFragment != null && userFragment.isAdded) {
                                userFragment.refreshMenu()
                            }
                        }
                        "request.refresh.cart.list" -> {
                            // Recounts the cart and, since send is true, notifies any visible cart
                            // screen.
                            refreshCartNumber(true)
                        }
                        "load.userinfo" -> {
                            getUserInfo()
                        }

                    }

                }
            }
        }
        // Registered with the context rather than a LocalBroadcastManager, so the plain
        // sendBroadcast calls in this class reach it.
        val intentFilter = IntentFilter(packageName + ".em_internal_debug")
        intentFilter.addAction(loginAction)
        intentFilter.addAction("com.calsatro.mall.main")
        registerReceiver(broadcastReceiver, intentFilter)
    }


    /**
     * Sticky subscription delivered on the main thread, so a MainEvent posted before registration
     * arrives when bindView registers. Only "showCategory" opens the drawer; a null event name is
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    fun onEvent(event: MainEvent) {

        event.event?.let {

            when (it) {
                "showCategory" -> {
                    drawerLayout?.openDrawer(Gravity.LEFT)
                }
                else -> {
                }
            }

        }

    }


    /**
     * Forwards permission results only to mallIndexFragment; the base implementation is not
     * called.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        mallIndexFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Requests popup adverts with the ViewUtils.getIMEI value as guid and uses only the first
     * entry. The dialog shows only after the image downloads and decodes.
     */
    private fun getCouponPopup() {

        var params = mutableMapOf<String, Any>("guid" to ViewUtils.getIMEI(this).toString())
        val bundle = Bundle()

        voucherModel?.getCouponPopup(params, bundle, object : BaseMallCallback {
            override fun onResult(code: Int, data: Any, jObject: JSONObject?, tag: Any) {
                try {
                    val method = (tag as Bundle).getString("method")
                    if (jObject != null) LogUtil.log("", jObject.toString())
                    // The method name, code 1 and the presence of the array key are all required.
                    // Any exception in this callback, including one from a missing string key, is
                    // swallowed.
                    if ("getCouponPopup".equals(method) && code == 1 && jObject != null && jObject.has("")) {

                        val jsonArray = jObject.getJSONArray("")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val advObject = jsonArray.getJSONObject(0)
                            val title = advObject.getString("")
                            var advImgUrl = advObject.getString("adv_image")
                            LogUtil.log("", "" + advImgUrl)
                            val url = advObject.getString("")
                            // startsWith("http") admits both http and https URLs; empty or other
                            // URLs skip the download.
                            if (!StringHelper.isEmpty(advImgUrl) && advImgUrl.startsWith("http")) {
                                val apiClient = ApiClient.getInstance(this@MainActivity)
                                apiClient.getBytesNoExtra(advImgUrl, object : HttpCallback {
                                    override fun succ(data: ByteArray?) {
                                        Log.i("", "图片下载成功")
                                        if (data is ByteArray) {
                                            // A payload that does not decode returns early, so no
                                            // dialog appears.
                                            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return
                                            Log.i("", "图片下载成功")
                                            // The image is shown 279dp wide, with its height
                                            // scaled by the bitmap's aspect ratio. At 3x density
                                            // the width is 837px, and a 600x400 bitmap gets a
                                            // height of 837*400/600 = 558px.
                                            val width = ViewUtils.dip2px(this@MainActivity, 279f)
                                            val bw = bitmap.width
                                            val bh = bitmap.height
                                            // Layout changes and showing the dialog are posted to
                                            // the UI thread from the download callback.
                                            runOnUiThread(object : Runnable {
                                                override fun run() {
                                                    val layoutParams = advImage?.layoutParams as RelativeLayout.LayoutParams
                                                    layoutParams.width = width
                                                    layoutParams.height = width * bh / bw
                                                    advImage?.requestLayout()
                                                    advImage?.setImageBitmap(bitmap)
                                                    closeLayout?.visibility = View.VISIBLE
                                                    couponDialog?.show()
                                                    // Tapping the dialog body cancels the dialog and
                                                    // opens the advert URL in WebActivity, adding the
                                                    // title only when it is non-empty.
                                                    dialogView?.setOnClickListener(View.OnClickListener { v ->
                                                        couponDialog?.cancel()
                                                        val intent = Intent(v.context, WebActivity::class.java)
                                                        intent.putExtra("url", url)
                                                        if (!StringHelper.isEmpty(title)) {
                                                            intent.putExtra("title", title)
                                                        }
                                                        startActivity(intent)
                                                    })
                                                }
                                            })
                                        }
                                    }

                                    override fun fail(msg: String?) {
                                        Log.i("", "图片下载失败")
                                    }
                                })
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }


    /**
     * Sums goods_num over every cart entry of every merchant; for example, merchants with
     * quantities [2, 3] and [1] give 6. The finally block always pushes the total, so a parse
     * failure midway reports the partial sum reached so far. Logged-out users get 0 without a
     * request.
     */
    private fun refreshCartNumber(send: Boolean) {
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            cartModel?.getCartList(Bundle(), object : BaseMallCallback {
                override fun onResult(code: Int, data: Any, jsonObj: JSONObject?, tag: Any) {
                    var number = 0
                    try {
                        val method = (tag as Bundle).getString("method")
                        // Replies for any other method leave number at 0, which still reaches the
                        // badge through finally.
                        when (method) {
                            "getCartList" -> {
                                val jsonArr = jsonObj?.getJSONArray("cart_list")
                                jsonArr?.let {
                                    val cartListTypeToken = object : TypeToken<ArrayList<MerchantEntity>>() {

                                    }
                                    val list = JsonUtil2.fromJson(it.toString(), cartListTypeToken.type) as ArrayList<MerchantEntity>
                                    if (list != null && list.isNotEmpty()) {
                                        for (merchant in list) {
                                            if (merchant.data != null && merchant.data!!.isNotEmpty()) {
                                                for (cartEntity in merchant.data!!) {
                                                    val goodsNum = cartEntity.goods_num
                                                    if (!StringHelper.isEmpty(goodsNum)) {
                                                        number += Integer.parseInt(goodsNum)
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (e: Exception) {
                        LogUtil.log("", "" + e.message)
                    } finally {
                        setCartNumberText(number, send, true)
                    }
                }
            })
        } else {
            setCartNumberText(0, send, true)
        }
    }



    /**
     * Maps view ids to views that have already been found; lookups reuse an entry until
     * clearViewCache empties the map.
     */
    private var viewCache: HashMap<Int, View>? = HashMap<Int, View>()
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Ids with no view store null, which reads as a miss, so findViewById runs again for them
        // on every call.
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
    /**
     * Clearing forces fresh findViewById lookups on every later call.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
