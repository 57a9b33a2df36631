/*
 * Shows the user's customer-service WeChat id, which it reads from shared preferences under
 * "customerService", and offers a button that copies the shown text and logs a
 * "click_service_button" event. When no id is stored, the screen shows a placeholder and disables
 * the copy button.
 */
package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jimiws.push.R
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.ViewUtils

class ContactCustomerServiceActivity : NavBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactsvc)
        setNavType("back", "联系客服", null)

        val txtService = findViewById<View>(R.id.txt) as TextView
        val btnCopy = findViewById<View>(R.id.cy) as TextView

        btnCopy.setOnClickListener {
            UmengUtil.onEvent(this, "click_service_button")
            // Copies the whole displayed sentence, prefix included, not just the stored id.
            Common.copyText(this, txtService.text.toString())
            ViewUtils.toast(this@ContactCustomerServiceActivity, "已成功复制！")
        }

        val codeStr = SharePrenerceUtil.getStrData(this, "customerService")
        if (TextUtils.isEmpty(codeStr)) {
            txtService.text = "还没有专属客服哦~"
            btnCopy.isEnabled = false
        } else {
            txtService.text = String.format("您的专属客服微信：%s", codeStr)
        }

    }

}
