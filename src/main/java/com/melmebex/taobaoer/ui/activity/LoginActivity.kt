/*
 * Signs a user in either with a phone number and password or through WeChat authorization, then
 * runs a fixed chain of follow-up requests once the server accepts them. A password login from
 * onClick, or an OAuth code that arrives through EventBus, goes to the presenter, and the replies
 * come back in onSuc. There, a LoginBean, or an OauthBean that carries a token, triggers
 * getMemberInfo; its callback reports identity to analytics and then calls getConfig, and the
 * ConfigBean reply stores settings, tells the main screen to reload and finishes the activity.
 * State is shared through SharePrenerceUtil keys such as "username", "token" and "isLogin" and
 * through DataHelper flags.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.soquick.util.DeviceUtil
import cn.soquick.util.JsonUtil2
import cn.soquick.util.NetworkUtil
import cn.soquick.util.StringHelper
import cn.soquick.view.dialog.UIDialog
import cn.soquick.view.textview.UITextView
import com.google.gson.reflect.TypeToken
import com.tracking.sdk.params.IdentityParams
import com.tracking.sdk.params.OrderTrackParams
import com.tracking.sdk.AnalyticsManager
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calsatro.mall.model.UserModel
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ChannelUtil
import com.calsatro.mall.util.LogUtils
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.LoginBean
import com.melmebex.taobaoer.bean.MemberInfoBean
import com.melmebex.taobaoer.bean.OauthBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.DataHelper
import com.melmebex.taobaoer.utils.Md5
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import org.json.JSONObject

class LoginActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {
    /**
     * Read from the launch intent. When true, the final config step returns a result with
     * "isLogin" = 1 to the caller instead of opening MainActivity.
     */
    private var isBackToLogin = false
    /**
     * Also makes the config step return RESULT_OK to the caller rather than starting MainActivity,
     * but without the "isLogin" extra unless isBackToLogin is also set.
     */
    private var isRefreshToken = false
    private var wxApi: IWXAPI? = null
    /**
     * A single notice dialog, reused for every "showDialog" broadcast; messageView is the text
     * view inside it that the receiver fills.
     */
    private var dialog: UIDialog? = null
    private var messageView: TextView? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_login
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(v: View, savedInstanceState: Bundle?) {
        //注册广播接收器
        val intentFilter = IntentFilter("com.melmebex.taobaoer.login.receiver.action")
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(receiver, intentFilter)
        isBackToLogin = intent.getBooleanExtra("isBackToLogin", false)
        isRefreshToken = intent.getBooleanExtra("isRefreshToken", false)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<TextView>(R.id.login_bnt).setOnClickListener(this)
        findViewById<TextView>(R.id.forget).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        name_input = findViewById<EditText>(R.id.name_input)
        pass_input = findViewById<EditText>(R.id.input_pass)
        Common.setEditTextInhibitInputSpace(name_input!!)
        Common.setEditTextInhibitInputSpace(pass_input!!)
        // onSuc stores the name of the last successful password login under "username", so it is
        // prefilled here and the cursor is placed after its last character.
        val lastUserName = SharePrenerceUtil.getStrData(this@LoginActivity, "username")
        if (!TextUtils.isEmpty(lastUserName)) {//支持默认填充用户名
            name_input?.setText(lastUserName)
            name_input?.setSelection(name_input?.text.toString().length)
        }
        // Registration lets onEventMainThread receive the OAuth code as a JSONObject; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        // Shown when a password login starts and dismissed in onSuc or onError. It is cancelable,
        // so the user can close it while the request keeps running.
        progressDialog = ProgressDialog(this)//登录的等待框
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("登录中，请稍候...")

        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_message_notice, null)
        dialog = UIDialog(this, inflate)
        val okView = inflate.findViewById<UITextView>(R.id.mTvOk)
        messageView = inflate.findViewById<TextView>(R.id.mTvMessage)
        // The OK button only cancels the dialog, so the same view can be shown again with a new
        // message.
        okView.setOnClickListener { dialog?.cancel() }
    }

    //登录微信
    fun OnClickWechat(v: View) {
        // Starts WeChat authorization only. The result does not return to this method;
        // onEventMainThread handles it when a JSONObject with an "oauthCode" entry arrives.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ppx_login_test"
        wxApi?.sendReq(req)
    }

    private var name_input: EditText? = null
    private var pass_input: EditText? = null
    /**
     * Toggles password visibility. 1 is InputType.TYPE_CLASS_TEXT (visible) and 129 is
     * TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (128, masked). Any value other than 1,
     * including the layout's starting type, takes the else branch and becomes visible. The
     * selection is reset in both branches because changing inputType moves the cursor.
     */
    fun onClickEye(v: View) {
        if (pass_input?.inputType == 1) {
            pass_input?.inputType = 129//修改输入法的输入模式
            (v as ImageView).setImageResource(R.mipmap.ic_oneye)
            pass_input?.setSelection(pass_input?.text.toString().length)
        } else {
            pass_input?.inputType = 1//修改输入法的输入模式
            (v as ImageView).setImageResource(R.mipmap.ic_offeye)
            pass_input?.setSelection(pass_input?.text.toString().length)
        }
    }

    /**
     * Last request of the login chain, called only from the getMemberInfo callback. Its reply is
     * handled by the ConfigBean branch of onSuc.
     */
    private fun getConfig() {
        val postJsonData = HashMap<String, Any>()
        postJsonData["a"] = 1
        presenter?.getConfig(getRequestJson(this@LoginActivity, postJsonData))
    }

    /**
     * Dispatches every presenter reply by bean type. The wait dialog is dismissed first unless the
     * activity is finishing. Replies whose isResponseSuccess is false get no handling beyond
     * super.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (!isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
        if (bean!!.isResponseSuccess) {
            if (bean is LoginBean) {
                DataHelper.getTempData()?.isNeedUpdateUserInfo = true
                val username = SharePrenerceUtil.getStrData(this@LoginActivity, "username")
                // When a different account logs in than last time (for example "alice" is stored
                // and "bob" is typed), the cached avatar image is evicted from Picasso and
                // "currAvatar"/"incomeRatio" are cleared, so the previous user's values are not
                // shown.
                if (username != name_input?.text.toString()) {
                    Picasso.with(this).invalidate(SharePrenerceUtil.getStrData(this@LoginActivity, "currAvatar"))
                    SharePrenerceUtil.clear(this@LoginActivity, "currAvatar")
                    SharePrenerceUtil.clear(this@LoginActivity, "incomeRatio")
                }
                // This must run after the comparison above; saving first would make the names
                // always match and the cache would never be cleared.
                SharePrenerceUtil.saveStrData(this@LoginActivity, "username", name_input?.text.toString())
                SharePrenerceUtil.saveBolData(this@LoginActivity, "isLogin", true)
                ViewUtils.toast(this@LoginActivity, "登录成功！")
                Log.i("PPX-LOG", "token-->***")
                SharePrenerceUtil.saveStrData(this@LoginActivity, "token", bean.d?.token)
                DataHelper.getTempData()?.isNeedUpdateMain = true
                DataHelper.getTempData()?.isNeedUpdatePpsg = true
                // statue is passed on because getMemberInfo uses it to choose the analytics
                // externalId.
                val statue = bean.d?.statue
                val token = bean.d?.token
                getMemberInfo(token, statue)
            } else if (bean is ConfigBean) {
                // Persists server configuration. incomeRatio and jinE are force-unwrapped, so the
                // reply must contain both.
                SharePrenerceUtil.saveStrData(this@LoginActivity, "defaultCode", bean.d?.defaultShareCode)
                SharePrenerceUtil.clear(this@LoginActivity, "incomeRatio")
                SharePrenerceUtil.saveFloatData(this@LoginActivity, "incomeRatio", bean.d?.incomeRatio!!)
                SharePrenerceUtil.saveStrData(this@LoginActivity, "customerService", bean.d?.kefuwx)
                SharePrenerceUtil.saveStrData(this@LoginActivity, "downloadUrl", bean.d?.downloadUrl)
                SharePrenerceUtil.saveStrData(this@LoginActivity, "shareUrl", bean.d?.shareUrl)
                SharePrenerceUtil.saveIntData(this@LoginActivity, "JinE", bean.d?.jinE!!)

                if (!StringUtil.isEmpty(bean.d?.pddminiApp)) {
                    SharePrenerceUtil.saveStrData(this@LoginActivity, "pddminiApp", bean.d?.pddminiApp)
                }
                DataHelper.getTempData()?.isNeedUpdateUserInfo = true//先标记更新
                // Example: a launch with isBackToLogin = true sends the "load.userinfo" and
                // "request.refresh.cart.list" broadcasts and returns RESULT_OK with isLogin = 1.
                // With only isRefreshToken set, it does the same without the extra. With neither
                // set, it opens MainActivity on the "user" tab.
                if (isBackToLogin || isRefreshToken) {
                    val intent = Intent()
                    if (isBackToLogin) {
                        intent.putExtra("isLogin", 1)
                    }
                    val intent2 = Intent("com.calsatro.mall.main")
                    intent2.putExtra("cmd", "load.userinfo")
                    sendBroadcast(intent2)

                    val intent4 = Intent("com.calsatro.mall.main")
                    intent4.putExtra("cmd", "request.refresh.cart.list")
                    sendBroadcast(intent4)

                    setResult(Activity.RESULT_OK, intent)
                } else {
                    val intent3 = Intent(this@LoginActivity, MainActivity::class.java)
                    intent3.putExtra("toIndex", "user")
                    startActivity(intent3)
                    // The reload broadcasts are sent only when the application reports
                    // MainActivity as already open.
                    val isOpen = TaobaoerApplication.getInstance().isActivityOpen(MainActivity::class.java.name)
                    if (isOpen) {
                        val intent4 = Intent("com.calsatro.mall.main")
                        intent4.putExtra("cmd", "load.userinfo")
                        sendBroadcast(intent4)

                        val intent5 = Intent("com.calsatro.mall.main")
                        intent5.putExtra("cmd", "request.refresh.cart.list")
                        sendBroadcast(intent5)
                    }

                }
                // Runs for every successful ConfigBean, whichever of the branches above was taken.
                finish()
            } else if (bean is OauthBean) {
                // A non-empty token means the WeChat account is already bound. This follows the
                // password path but leaves "username" and the avatar cache alone and shows no
                // toast. An empty token opens registration with "isBindApp" and the unionid, and
                // this activity stays open.
                if (!StringUtil.isEmpty(bean.d?.token)) {//微信已绑定账号
                    SharePrenerceUtil.saveBolData(this@LoginActivity, "isLogin", true)
                    Log.i("PPX-LOG", "token-->***")
                    SharePrenerceUtil.saveStrData(this@LoginActivity, "token", bean.d?.token)
                    DataHelper.getTempData()?.isNeedUpdateMain = true
                    DataHelper.getTempData()?.isNeedUpdatePpsg = true
                    val token = bean.d?.token
                    val statue = bean.d?.statue
                    getMemberInfo(token, statue)
                } else {//未绑定账号
                    val intent = Intent(this@LoginActivity, RegisterUserActivity::class.java)
                    intent.putExtra("isBindApp", true)
                    intent.putExtra("unionid", bean.d?.unionid)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 获取会员信息并上报第三方埋点用户数据
     *
     * @param token
     * @param statue 为 "0" 时以手机号作为 externalId，否则使用 IMEI
     */
    private fun getMemberInfo(token: String?, statue: String?) {
        UserModel(this@LoginActivity).getMemberInfo(token, object : BaseMallCallback {
            override fun onResult(status: Int, result: Any, reMap: JSONObject?, checkData: Any) {
                var parseSuccess = false
                var externalId: String? = null
                var userName: String? = null
                try {
                    // Member data counts only when checkData is a Bundle whose "method" is
                    // "getMemberInfo" and status is 1. Any exception, including a failed Bundle
                    // cast, is logged and treated as a parse failure.
                    if ("getMemberInfo" == (checkData as Bundle).getString("method") && status == 1) {
                        val memberInfo = reMap?.get("member_info")
                        if (memberInfo is JSONObject) {
                            val mType = object : TypeToken<MemberInfoBean>() {

                            }.type
                            // On success, m_id and user_name are saved as "m_id" and "m_name" and
                            // reused as the tracking externalId and user name.
                            val bean = JsonUtil2.fromJson(memberInfo.toString(), mType) as MemberInfoBean
                            LogUtils.debug("externalId->" + memberInfo.toString())
                            if (bean != null) {
                                val m_id = bean.m_id
                                val user_name = bean.user_name
                                SharePrenerceUtil.saveStrData(this@LoginActivity, "m_id", m_id)
                                SharePrenerceUtil.saveStrData(this@LoginActivity, "m_name", user_name)
                                externalId = m_id
                                userName = user_name
                                parseSuccess = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("PPX-LOG", "异常->" + e.message)
                }

                // The phone is always read from the name field, including after a WeChat login. If
                // parsing failed, the login event gets an empty externalId and the user name falls
                // back to this text.
                val phone = name_input?.text.toString()
                if (!parseSuccess) {
                    externalId = ""
                    userName = phone
                }
                SharePrenerceUtil.saveStrData(this@LoginActivity, "m_phone", phone)
                LogUtils.debug("执行登录埋点事件")
                TrackEventUtil.login(externalId, phone)

                LogUtils.debug("执行identity")

                val params = IdentityParams()
                val ID = TrackEventUtil.sIMEI
                // A statue of "0" makes the phone the identity externalId. Any other value,
                // including null, uses TrackEventUtil.sIMEI. The chosen value is kept under
                // "NzEvent.externalId".
                if ("0" == statue) {
                    params.setExternalId(phone)
                } else {
                    params.setExternalId(ID)
                }
                //埋点需要
                SharePrenerceUtil.saveStrData(this@LoginActivity, "NzEvent.externalId", params.getExternalId())
                params.setUserName(userName)//用户名
                params.setPhone(phone)//电话号码
                LogUtils.debug("externalId->" + params.getExternalId())

                AnalyticsManager.getInstance().track(params)
                // Called whether or not member info was parsed, so a failed member lookup still
                // reaches the config step that finishes the activity.
                getConfig()
            }
        })
    }

    /**
     * Only closes the wait dialog. The login chain stops here, and the user can retry.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
    }

    private var receiver = MBroadcastReceiver()

    private inner class MBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmd = intent.getStringExtra("cmd")
            // Only the "showDialog" command is acted on; other commands are ignored, and the
            // dialog shows whatever "message" holds.
            if ("showDialog" == cmd) {
                val message = intent.getStringExtra("message")
                messageView?.text = message
                dialog?.show()
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if ((receiver != null)) {
            unregisterReceiver(receiver)
        }
        super.onDestroy()
    }

    /**
     * Returns RESULT_OK with isLogin = 0, the same as the back button in onClick, so a caller can
     * tell a cancel from the isLogin = 1 of a successful return.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isLogin", 0)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    var progressDialog: ProgressDialog? = null
    /**
     * Receives every JSONObject posted on the default EventBus. Only one with a non-null
     * "oauthCode" triggers oauthLogin, whose reply arrives as an OauthBean in onSuc. No wait
     * dialog is shown on this path.
     */
    @Subscribe
    fun onEventMainThread(data: JSONObject) {
        runOnUiThread {
            if (data.has("oauthCode") && !data.isNull("oauthCode")) {//授权回调
                val postJsonData = HashMap<String, Any>()
                postJsonData["a"] = 1
                postJsonData["isOauthApp"] = true
                postJsonData["code"] = data.getString("oauthCode")
                presenter?.oauthLogin(getRequestJson(this@LoginActivity, postJsonData))

            }

        }

    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_back) {
            val intent = Intent()
            intent.putExtra("isLogin", 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (v.id == R.id.login_bnt) {
            val names = name_input?.text.toString()
            val pass = pass_input?.text.toString()
            // Both fields must be non-empty; the name is checked first, so an empty name reports
            // only the name error.
            if (names != "") {
                if (pass != "") {
                    if (progressDialog != null) {
                        progressDialog!!.show()
                    }
                    val postJsonData = HashMap<String, Any>()
                    postJsonData["a"] = 1
                    postJsonData["phone"] = names
                    // The password is passed through Md5.encipher before sending. "recommendCode"
                    // and "scene" are added only when those stored values are non-empty.
                    postJsonData["password"] = Md5.encipher(pass)
                    val myCode = SharePrenerceUtil.getStrData(this@LoginActivity, "myCode")
                    if (!TextUtils.isEmpty(myCode)) {
                        postJsonData["recommendCode"] = myCode
                    }
                    val scene = SharePrenerceUtil.getStrData(this@LoginActivity, "scene")
                    if (!TextUtils.isEmpty(scene)) {
                        postJsonData["scene"] = scene
                    }
                    presenter?.login(getRequestJson(this@LoginActivity, postJsonData))
                } else {
                    ViewUtils.toast(this@LoginActivity, "密码不能为空~")
                }
            } else {
                ViewUtils.toast(this@LoginActivity, "账户名不能为空~")
            }
        } else if (v.id == R.id.forget) {
            val forget = Intent(this@LoginActivity, ForgetPassActivity::class.java)
            val phone = name_input?.text.toString()
            // The typed phone is forwarded only when present, so the reset screen can be
            // prefilled.
            if (!StringHelper.isEmpty(phone)) {
                forget.putExtra("phone", phone)
            }
            startActivity(forget)
        } else if (v.id == R.id.register) {
            //注册按钮埋点
            val par = OrderTrackParams()
            // Records a tracking event for the register tap before opening RegisterUserActivity.
            // Unlike the OAuth branch, this launch carries no "isBindApp" or unionid.
            par.setEventId("UDE_12GHCMSOE")
            par.setPlatform(TrackEventUtil.sPlatform)
            par.setNetworkType(NetworkUtil.getNetworkType(this@LoginActivity))
            par.setOperator(NetworkUtil.getNetworkOperator(this@LoginActivity))
            par.setDeviceId(DeviceUtil.getDeviceId(this@LoginActivity))
            par.setImei(TrackEventUtil.sIMEI)
            par.setImsi(TrackEventUtil.sIMSI)
            val meta = ChannelUtil.getChannel(this@LoginActivity)
            par.setChannel(meta)
            par.setTimestamp(StringHelper.timestamp().toString())
            AnalyticsManager.getInstance().track(par)

            val registerIntent = Intent(this@LoginActivity, RegisterUserActivity::class.java)
            startActivity(registerIntent)
        }
    }


}
