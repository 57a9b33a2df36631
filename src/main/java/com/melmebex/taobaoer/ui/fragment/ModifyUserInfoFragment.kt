/*
 * Edit form for a payout name and an Alipay account, prefilled from the arguments that create
 * stores. When confirm is tapped, an empty name or account is refused with a toast. Otherwise both
 * strings go to the host activity's submit method, so the fragment must be hosted by
 * WithDrawActivity.
 */
package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jimiws.push.R
import com.melmebex.taobaoer.ui.activity.WithDrawActivity
import com.melmebex.taobaoer.utils.ViewUtils

class ModifyUserInfoFragment : Fragment() {
    private var tvConfirmModify: TextView? = null
    private var etAlipay: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_modify_userinfo, null)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        val userName = arguments?.getString("userName")
        val alipay = arguments?.getString("alipay")
        val etUserName = view.findViewById<EditText>(R.id.etUserName)
        etUserName.setText(userName)
        etAlipay = view.findViewById(R.id.etAlipay)
        etAlipay?.setText(alipay)
        tvConfirmModify = view.findViewById(R.id.tvConfirmModify)
        tvConfirmModify?.setOnClickListener {
            // The cast throws ClassCastException if the fragment is attached to any other
            // activity.
            val activity = activity as WithDrawActivity
            if (TextUtils.isEmpty(etUserName.getText())) {
                ViewUtils.toast(activity, "姓名不能为空!")
            } else if (TextUtils.isEmpty(etAlipay?.getText())) {
                ViewUtils.toast(activity, "支付宝不能为空!")
            } else {
                activity.submit(etUserName.getText().toString(), etAlipay?.getText().toString())
            }

        }
    }

    /**
     * Before onCreateView sets etAlipay, the safe call yields null, and toString turns that null
     * into the text "null" instead of returning null.
     */
    fun getAlipay(): String? = etAlipay?.getText().toString()

    /**
     * Reads the field from the current view on each call. When there is no view, either before
     * creation or after destruction, it likewise returns the text "null".
     */
    fun getUserName(): String? = view?.findViewById<EditText>(R.id.etUserName)?.getText().toString()

    companion object {
        // Null arguments are stored as null, and setText then shows an empty field.
        fun create(userName: String?, alipay: String?): ModifyUserInfoFragment {
            val fragment = ModifyUserInfoFragment()
            val bundle = Bundle()
            bundle.putString("userName", userName)
            bundle.putString("alipay", alipay)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
