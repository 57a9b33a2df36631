/*
 * Static helpers for the app's screens, callable from Java through JvmStatic. Some share the
 * preferences file: copyText and showSearchContentIfNeed both write the lastClip key, so text the
 * app copied or already offered is not offered again, and guideShow keeps one flag per guide key.
 * Most take a nullable context and return quietly or a default when it is null.
 */
package com.melmebex.taobaoer.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melmebex.taobaoer.ui.activity.LoginActivity
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers that the screens share: login, sizes, clipboard, touch and text.
 */
object Common {

    /** Opens the login screen, for a result when a request code is given. */
    @JvmStatic
    @JvmOverloads
    fun toLogin(context: Context?, requestCode: Int = -1) {
        if (context == null) return
        val intent = Intent(context, LoginActivity::class.java)
        // Only an Activity can get a result back, so a request code with another context falls
        // back to a plain start.
        if (requestCode >= 0 && context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            // Starting from a context that is not an Activity needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Adds 0.5 before truncating, to round: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. A null
     * context counts as density 1.
     */
    @JvmStatic
    fun Dp2Px(context: Context?, dp: Float): Int =
            (dp * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()

    @JvmStatic
    fun Dp2Px(context: Context?, dp: Int): Int = Dp2Px(context, dp.toFloat())

    /** The time of a list refresh, shown in its header. */
    @JvmStatic
    fun getTime(): String = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date())

    @JvmStatic
    fun copyText(context: Context?, text: String?) {
        // Returns when there is no context or no clipboard; a null text is copied as empty.
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        // What the app copied itself is not offered back as a search.
        SharePrenerceUtil.saveStrData(context, "lastClip", text)
    }

    /**
     * Any failure, a null context included, gives 0.
     */
    @JvmStatic
    fun getVersionCode(context: Context?): Int = try {
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    /**
     * Only 11 digits with 1 first pass; spaces or a country prefix fail.
     */
    @JvmStatic
    fun isPhoneNum(phone: String?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone)

    /** Keeps spaces out of a field. */
    @JvmStatic
    fun setEditTextInhibitInputSpace(editText: EditText) {
        // Sets the field's only filter: input that is exactly one space becomes empty, and null
        // keeps anything else as typed, so pasted text with spaces inside passes.
        editText.filters = arrayOf(InputFilter { source, _, _, _, _, _ -> if (source.toString() == " ") "" else null })
    }

    /** Shows text with the part that equals mark in the given colour. */
    @JvmStatic
    fun setSpecTxt(textView: TextView?, text: String?, mark: String?, color: Long) {
        val all = text ?: ""
        val span = SpannableString(all)
        // Only the first match of mark is coloured; an empty, null or absent mark leaves the text
        // plain.
        val start = if (mark.isNullOrEmpty()) -1 else all.indexOf(mark)
        if (start >= 0) {
            // color is ARGB: 0xFFFF0000 turns into a negative Int that Android reads as opaque
            // red.
            span.setSpan(ForegroundColorSpan(color.toInt()), start, start + mark!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView?.text = span
    }

    /**
     * A touch outside the focused field hides the keyboard. 0: the touch is used up here,
     * 1: it goes on as usual.
     */
    @JvmStatic
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent): Int {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focus = activity.currentFocus
            if (focus is EditText) {
                val rect = Rect()
                focus.getGlobalVisibleRect(rect)
                // The visible rect and rawX/rawY are both in screen coordinates, so they compare
                // directly.
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(focus.windowToken, 0)
                    focus.clearFocus()
                }
            }
        }
        // Returns 1 in every case, so the caller passes the touch on.
        return 1
    }

    /** Shows a hint picture over the screen once; the key remembers that it was shown. */
    @JvmStatic
    fun guideShow(activity: Activity?, anchor: View?, imageRes: Int, key: String, listener: View.OnClickListener?) {
        if (activity == null || SharePrenerceUtil.getBolData(activity, "guide_$key")) return
        // The flag is saved before the dialog shows, so the guide appears once even if it is
        // closed without a tap.
        SharePrenerceUtil.saveBolData(activity, "guide_$key", true)
        val image = ImageView(activity)
        image.setImageResource(imageRes)
        val dialog = AlertDialog.Builder(activity).setView(image).create()
        image.setOnClickListener {
            // A tap on the picture closes the dialog and passes the anchor view to the listener.
            dialog.dismiss()
            listener?.onClick(anchor)
        }
        dialog.show()
    }

    @JvmStatic
    fun umEventClass(context: Context?, viewId: Int) {
        MobclickAgent.onEvent(context, "click_class_$viewId")
    }

    /** Asks whether to share the goods item at once. */
    @JvmStatic
    fun showQuickShare(activity: Activity?, iid: String?) {
        if (activity == null) return
        // Copying goes through copyText, so the copied text is also kept as the last clip and not
        // offered as a search.
        AlertDialog.Builder(activity).setMessage("复制商品链接分享给好友？")
                .setPositiveButton("复制") { _, _ -> copyText(activity, iid) }
                .setNegativeButton("取消", null)
                .show()
    }

    @JvmStatic
    fun isBackground(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
        // Only this package's process counts; one missing from the list, or with any importance
        // but foreground, is taken as background.
        val process = manager.runningAppProcesses?.firstOrNull { it.processName == context!!.packageName }
        return process == null || process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    @JvmStatic
    fun getMacAddress(context: Context?): String {
        val wifi = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifi?.connectionInfo?.macAddress ?: ""
    }

    /**
     * When the clipboard holds text that was not offered before, asks whether to search for it.
     */
    @JvmStatic
    fun showSearchContentIfNeed(activity: Activity) {
        val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        // Reads the first clip item's text, trimmed; a clip without items or text gives null.
        val text = manager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.trim()
        if (text.isNullOrEmpty() || text == SharePrenerceUtil.getStrData(activity, "lastClip")) return
        // Saved before asking, so the same text is offered once whatever the answer.
        SharePrenerceUtil.saveStrData(activity, "lastClip", text)
        AlertDialog.Builder(activity).setTitle("你要找的是不是").setMessage(text)
                .setPositiveButton("搜索") { _, _ ->
                    activity.startActivity(Intent(activity, SearchsActivity::class.java).putExtra("keyword", text))
                }
                .setNegativeButton("取消", null)
                .show()
    }
}
