/*
 * Static helpers on a companion object; @JvmStatic lets Java call them as ViewUtils.toast(...).
 * Most of them take a nullable Context and either do nothing or fall back to defaults when it is
 * null. The dialog helpers come in two kinds: some return a builder or dialog for the caller to
 * show, others show at once. isClickFast keeps one timestamp in the companion, so every caller
 * shares the same 500 ms window. The share helpers hand a link, text or image to the share
 * library, always for WeChat.
 */
package com.melmebex.taobaoer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.melmebex.taobaoer.bean.VersionResult
import com.melmebex.taobaoer.ui.activity.PlayVedioActivity
import com.melmebex.taobaoer.ui.activity.WebActivity
import java.util.Locale

/**
 * View helpers that the screens share: toasts, sizes, dialogs and the keyboard.
 */
class ViewUtils {
    companion object {
        /**
         * Starts at 0, so the first call compares against device boot time and is not fast unless
         * boot was under 500 ms ago.
         */
        private var lastClickTime = 0L

        @JvmStatic
        fun toast(context: Context?, msg: String?) {
            // A null context or an empty message shows nothing, so callers can pass a server
            // message without checking it first.
            if (context != null && !msg.isNullOrEmpty()) {
                Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun showToast(context: Context?, msg: String?) = toast(context, msg)

        /**
         * With a null context the message is null too, so toast returns without showing anything.
         */
        @JvmStatic
        fun showToast(context: Context?, resId: Int) = toast(context, context?.getString(resId))

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
         * 27.5 + 0.5 = 28. With no context the density is taken as 1.
         */
        @JvmStatic
        fun dip2px(context: Context?, dp: Float): Int =
                (dp * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()

        @JvmStatic
        fun dip2px(context: Context?, dp: Int): Int = dip2px(context, dp.toFloat())

        /**
         * scaledDensity includes the user's font size setting. The result is left as a Float and
         * is not rounded.
         */
        @JvmStatic
        fun sp2px(context: Context?, sp: Float): Float = sp * (context?.resources?.displayMetrics?.scaledDensity ?: 1f)

        /**
         * With no context this returns a new DisplayMetrics that no display has filled in.
         */
        @JvmStatic
        fun getDisplayMetrics(context: Context?): DisplayMetrics =
                context?.resources?.displayMetrics ?: DisplayMetrics()

        /** A modal wait dialog with a spinner and the given text. */
        @JvmStatic
        fun buildWating(context: Context, text: String?): Dialog {
            // The dialog is returned unshown, and the caller calls show.
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            val padding = dip2px(context, 16f)
            layout.setPadding(padding, padding, padding, padding)
            layout.addView(ProgressBar(context))
            val label = TextView(context)
            label.text = text
            label.setPadding(padding, 0, 0, 0)
            layout.addView(label)
            val dialog = Dialog(context)
            dialog.setContentView(layout)
            // Back and outside touches do not close it, so the caller must dismiss it when the
            // work ends.
            dialog.setCancelable(false)
            return dialog
        }

        /** A notice with an OK button, for the caller to add its action to and show. */
        @JvmStatic
        fun showErrorDailog(context: Context, msg: String?): MaterialDialog.Builder =
                MaterialDialog.Builder(context).content(msg ?: "").positiveText("确定")

        /** Shows a notice whose OK button runs the listener. */
        @JvmStatic
        fun showErrorDailog(context: Context?, msg: String?, listener: android.content.DialogInterface.OnClickListener?) {
            if (context == null) return
            // This overload shows the platform AlertDialog at once, unlike the builder overload
            // above; a null listener leaves the OK button only closing the dialog.
            android.app.AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", listener).show()
        }

        @JvmStatic
        fun showAlertDailog(context: Context?, msg: String?, callback: MaterialDialog.SingleButtonCallback?) {
            if (context == null) return
            val builder = MaterialDialog.Builder(context).content(msg ?: "").positiveText("确定").negativeText("取消")
            // Only the positive button gets the callback; the cancel button runs no code here.
            if (callback != null) builder.onPositive(callback)
            builder.show()
        }

        /** The same question, answered to a plain dialog listener (its OK button). */
        @JvmStatic
        fun showAlertDailog(context: Context?, msg: String?, listener: android.content.DialogInterface.OnClickListener?) =
                showAlertDailog(context, msg, MaterialDialog.SingleButtonCallback { dialog, _ ->
                    listener?.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE)
                })

        /** Offers the new version; its link opens in the browser page. */
        @JvmStatic
        fun showUpdateDialog(context: Context, data: VersionResult.D): MaterialDialog =
                MaterialDialog.Builder(context).title("发现新版本 " + (data.ver ?: ""))
                        .content(data.desc ?: "").positiveText("更新").negativeText("以后再说")
                        .onPositive { _, _ ->
                            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", data.url))
                        }
                        .build()

        @JvmStatic
        fun hideSoftInput(context: Context?, view: View?) {
            // A null context ends the method here, through the elvis return.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }

        /** Logs the user out on this device: every stored value goes. */
        @JvmStatic
        fun clearPrenerceData(context: Context?) {
            SharePrenerceUtil.clearAll(context)
        }

        @JvmStatic
        fun toPlayVideo(context: Context?, url: String?) {
            // A null context starts nothing; the url extra is passed on as given, null included.
            context?.startActivity(Intent(context, PlayVedioActivity::class.java).putExtra("url", url))
        }

        /** True for a second click within 500 ms. */
        @JvmStatic
        fun isClickFast(): Boolean {
            // elapsedRealtime does not move when the wall clock is changed, so a clock change
            // cannot make clicks look fast or slow.
            val now = SystemClock.elapsedRealtime()
            val fast = now - lastClickTime < 500
            // The time is stored even for a fast click. Clicks at 1000, 1400 and 2000 ms are fast,
            // then not fast (400 < 500), then not fast (600).
            lastClickTime = now
            return fast
        }

        @JvmStatic
        fun IsFastClick(lastTime: Long, interval: Int): Boolean = System.currentTimeMillis() - lastTime < interval

        /** Keeps line breaks out of a field. */
        @JvmStatic
        fun limitsEditEnter(editText: EditText?) {
            // The filter returns the input with its line breaks removed, and null to accept input
            // without any. Assigning the array replaces any filters already on the field, such as
            // a length limit.
            editText?.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
                if (source.toString().contains("\n")) source.toString().replace("\n", "") else null
            })
        }

        /** The country of the device as its name and its calling code. */
        @JvmStatic
        fun getCurrentCountry(context: Context?): Array<String> =
                if (Locale.getDefault().country == "CN" || Locale.getDefault().country.isEmpty()) arrayOf("中国", "86")
                else arrayOf(Locale.getDefault().displayCountry, "86")

        /** Opens the member level page. */
        @JvmStatic
        fun levelNew(context: Context) {
            // When no user data is stored, the url extra is null.
            val user = SharePrenerceUtil.getUserData(context, "userData")
            context.startActivity(Intent(context, WebActivity::class.java)
                    .putExtra("title", "会员等级").putExtra("url", user?.d?.levelUrl))
        }

        /** A stable id of this device. */
        @SuppressLint("HardwareIds")
        @JvmStatic
        fun getIMEI(context: Context?): String =
                Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** Shares a group buy to WeChat as a link to its page. */
        @JvmStatic
        fun showApplets(activity: Activity?, orderId: String?, goodsId: String?, goodsName: String?, goodsImage: String?) {
            if (activity == null) return
            // The ids are joined into the query as given; a null id becomes the text null.
            val web = UMWeb(com.melmebex.taobaoer.config.AppConstants.baseUrl.getBaseUrl()
                    + "/h5/assemble.html?order_id=" + orderId + "&goods_id=" + goodsId)
            web.title = goodsName
            // A thumbnail is set only when an image address is given.
            if (!goodsImage.isNullOrEmpty()) web.thumb = UMImage(activity, goodsImage)
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
        }

        /** Shares a mall goods item to WeChat as a link to its page. */
        @JvmStatic
        fun shareGoodsDetailToApplets(activity: Activity?, url: String?, title: String?, image: String?) {
            if (activity == null) return
            val web = UMWeb(url)
            web.title = title
            if (!image.isNullOrEmpty()) web.thumb = UMImage(activity, image)
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
        }

        /** Shares a distributor poster to WeChat, with its text copied for pasting. */
        @JvmStatic
        fun showDsPoster(activity: Activity?, desc: String?, url: String?, poster: android.graphics.Bitmap?) {
            // Nothing is shared when the poster is missing. The text is copied before the share
            // opens, so it is on the clipboard when the user reaches WeChat.
            if (activity == null || poster == null) return
            Common.copyText(activity, desc)
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(desc).withMedia(UMImage(activity, poster)).share()
        }
    }
}
