/*
 * Shows the details of one refund. initUI reads the refund id and an optional goods list from the
 * launching Intent, shows the goods through RefundGoodsAdapter and asks RefundModel for the refund
 * detail, passing this activity as the callback. onResult parses the reply into refundEntity and
 * sets texts and section visibility according to seller_state. The call button works only after
 * that reply has loaded a non-empty csp_phone. It opens CallDialog, which dials the number, asking
 * for CALL_PHONE first on Android M and later; the number is kept in telephone so
 * onRequestPermissionsResult can dial it once the user grants the permission.
 */
package com.calsatro.mall.controller.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.utils.JsonUtil2
import cn.soquick.utils.StringUtils
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.calsatro.mall.model.RefundModel
import com.calsatro.mall.model.entity.GoodsEntity
import com.calsatro.mall.model.entity.RefundEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.view.adapter.RefundGoodsAdapter
import com.calsatro.mall.view.weidget.FullListView
import com.calsatro.mall.view.weidget.dialog.CallDialog
import org.json.JSONObject
import java.util.ArrayList

class RefundDetailActivity : Base3Activity(), BaseMallCallback {

    /**
     * Read from the "refund_id" extra in initUI and passed unchanged to getRefundDetail, so it is
     * null when the extra is missing.
     */
    private var refund_id: String? = null

    private var model: RefundModel? = null

    /**
     * Stays null until a successful getRefundDetail reply is parsed; the call button checks it
     * before reading csp_phone.
     */
    private var refundEntity: RefundEntity? = null

    private var adapter: RefundGoodsAdapter? = null

    /**
     * The adapter is built on this same list, so the goods list has to be added before the adapter
     * is created.
     */
    private var list = ArrayList<GoodsEntity>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_refund_detail)
    }

    /**
     * request() comes last because it needs model, which is created a few lines earlier.
     */
    override fun initUI() {
        val intent = intent
        refund_id = intent.getStringExtra("refund_id")
        // The goods list extra is optional; without it the list stays empty and the list view
        // shows no rows.
        intent.getSerializableExtra("goodsList")?.let {
            list.addAll(it as ArrayList<GoodsEntity>)
        }

        adapter = RefundGoodsAdapter(context, list)
        findViewById<FullListView>(R.id.mListView).adapter = adapter
        adapter?.notifyDataSetChanged()

        model = RefundModel(context)

        findViewById<TouchFrameLayout>(R.id.mLayoutBack)?.setOnClickListener {
            finish()
        }

        // A tap does nothing until a reply has loaded refundEntity with a non-empty csp_phone.
        findViewById<Button>(R.id.mBtnCall)?.setOnClickListener {
            if (refundEntity != null) {
                if (!StringUtils.isEmpty(refundEntity?.csp_phone)) {
                    call(refundEntity?.csp_phone!!)
                }
            }
        }

        request()
    }

    /**
     * The reply comes back through onResult, and the tag Bundle's "method" entry names the call
     * that produced it.
     */
    fun request() {
        model?.getRefundDetail(refund_id, this)
    }

    /**
     * Every failure inside, such as a tag that is not a Bundle, a bad parse or a non-numeric
     * amount in toFloat, is caught and printed. Views already updated keep their new values.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val mBundle = tag as Bundle
            val method = mBundle.getString("method")
            result?.let {
                LogUtil.log("", "$result")
            }
            when (method) {
                "getRefundDetail" -> {
                    // Only respResult 1 is handled. Any other code leaves refundEntity and the
                    // views unchanged.
                    if (respResult == 1) {
                        val type = object : TypeToken<RefundEntity>() {

                        }.type
                        // The whole JSON reply is converted back to a string and parsed into
                        // RefundEntity.
                        refundEntity = JsonUtil2.fromJson("$result", type) as RefundEntity

                        // Only refund_type "1" fills the views. Other types still set
                        // refundEntity, which enables the call button, but the screen stays as
                        // laid out.
                        if ("1" == refundEntity?.refund_type) {
                            when (refundEntity?.seller_state) {
                                "1" -> {
                                    findViewById<TextView>(R.id.mTvStatus).text = ""
                                    // Converts add_time from the yyyy-MM-dd HH:mm:ss form into the
                                    // year/month/day display pattern.
                                    findViewById<TextView>(R.id.mTvDatetime).text = StringUtils.formatDate("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.add_time)
                                    findViewById<RelativeLayout>(R.id.mLayoutProgress).visibility = RelativeLayout.VISIBLE
                                    findViewById<TextView>(R.id.mTvFailDesc).visibility = TextView.GONE
                                    findViewById<RelativeLayout>(R.id.mLayoutRefundMoney).visibility = RelativeLayout.GONE
                                }
                                "2" -> {
                                    // The status text depends on refund_state. A value other than
                                    // "1" to "3" leaves the previous text.
                                    when (refundEntity?.refund_state) {
                                        "1" -> findViewById<TextView>(R.id.mTvStatus)?.text = ""
                                        "2" -> findViewById<TextView>(R.id.mTvStatus)?.text = ""
                                        "3" -> findViewById<TextView>(R.id.mTvStatus)?.text = ""
                                    }
                                    findViewById<TextView>(R.id.mTvDatetime)?.text = StringUtils.formatDate("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.seller_time)
                                    findViewById<RelativeLayout>(R.id.mLayoutProgress)?.visibility = RelativeLayout.GONE
                                    findViewById<TextView>(R.id.mTvFailDesc)?.visibility = TextView.GONE
                                    findViewById<RelativeLayout>(R.id.mLayoutRefundMoney)?.visibility = RelativeLayout.VISIBLE
                                    val buy: String
                                    // An empty order_amount shows "0.00". Otherwise the value is
                                    // formatted to two decimals, so "12.5" becomes "12.50".
                                    if (!StringUtils.isEmpty(refundEntity?.order_amount)) {
                                        buy = StringUtils.formatFloat(refundEntity?.order_amount?.toFloat()!!, "0.00")
                                    } else {
                                        buy = "0.00"
                                    }
                                    findViewById<TextView>(R.id.mTvRefundAmount)?.text = "" + buy
                                    val buyTrue: String

                                    if (!StringUtils.isEmpty(refundEntity?.refund_amount)) {
                                        buyTrue = StringUtils.formatFloat(refundEntity?.refund_amount?.toFloat()!!, "0.00")
                                    } else {
                                        buyTrue = "0.00"
                                    }
                                    findViewById<TextView>(R.id.mTvTrueRefund)?.text = "" + buyTrue
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.mTvStatus)?.text = ""
                                    findViewById<TextView>(R.id.mTvDatetime)?.text = StringUtils.formatDate("yyyy年MM月dd日 HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.seller_time)
                                    findViewById<RelativeLayout>(R.id.mLayoutProgress)?.visibility = RelativeLayout.GONE
                                    findViewById<TextView>(R.id.mTvFailDesc)?.visibility = TextView.VISIBLE
                                    findViewById<RelativeLayout>(R.id.mLayoutRefundMoney)?.visibility = RelativeLayout.GONE
                                }
                            }

                            // These fields are filled for every seller_state, including values
                            // that match no branch above.
                            findViewById<TextView>(R.id.mTvRefundReason)?.text = "" + refundEntity?.buyer_message
                            val refundMoney: String
                            if (!StringUtils.isEmpty(refundEntity?.refund_amount)) {
                                refundMoney = StringUtils.formatFloat(refundEntity?.refund_amount?.toFloat()!!, "0.00")
                            } else {
                                refundMoney = "0.00"
                            }
                            findViewById<TextView>(R.id.mTvRefundMoney)?.text = "" + refundMoney
                            // The same source pattern as above, but the time is shown as
                            // yyyy-MM-dd HH:mm, which drops the seconds.
                            findViewById<TextView>(R.id.mTvRefundDate)?.text = "" + StringUtils.formatDate("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", refundEntity?.add_time)
                            findViewById<TextView>(R.id.mTvRefundNo)?.text = "" + refundEntity?.refund_sn
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the last number passed to call so that onRequestPermissionsResult can dial it after
     * the permission is granted.
     */
    private var telephone: String? = null

    /**
     * The dialog is built only for a non-empty number, and the call starts only when the dialog's
     * call button is tapped.
     */
    fun call(telephone: String) {
        if (!StringUtils.isEmpty(telephone)) {
            this.telephone = telephone
            CallDialog(context).build().setPhone(telephone).setOnCallClickListener(View.OnClickListener {
                // Runtime permission checks apply only from Android M. Older versions dial
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val permissions = ArrayList<String>()
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.CALL_PHONE)
                    }

                    // When the permission is requested, the call is not placed here.
                    // onRequestPermissionsResult places it only if the user grants the permission.
                    if (permissions.size > 0) {
                        ActivityCompat.requestPermissions(this@RefundDetailActivity, permissions.toTypedArray(), REQUEST_PERMISSION_CODE)
                    } else {
                        val data = Uri.parse("" + telephone)
                        val intent = Intent()
                        intent.action = "android.intent.action.CALL"
                        intent.data = data
                        startActivity(intent)
                    }
                } else {
                    val data = Uri.parse("" + telephone)
                    val intent = Intent()
                    intent.action = "android.intent.action.CALL"
                    intent.data = data
                    startActivity(intent)
                }
            }).show()
        }
    }

    /**
     * This code ties the permission request in call to the check in onRequestPermissionsResult.
     */
    private val REQUEST_PERMISSION_CODE = 10123

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only CALL_PHONE is ever requested, so checking the first result is enough. A denial
            // or an empty result, for example when the request is interrupted, places no call.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(telephone)) {
                    val data = Uri.parse("" + telephone)
                    val intent = Intent()
                    intent.action = "android.intent.action.CALL"
                    intent.data = data
                    startActivity(intent)
                }
            }
        }
    }
}
