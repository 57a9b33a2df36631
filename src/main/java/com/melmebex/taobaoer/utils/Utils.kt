package com.melmebex.taobaoer.utils

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import java.util.HashMap
import java.util.Random

/**
 * The JSON body of a request to the app server: the caller's values, with the stored login token,
 * the device and the app version that every request carries.
 */
fun getRequestJson(context: Context?, params: Map<String, *>): RequestBody {
    val body = HashMap<String, Any?>(params)
    body["token"] = SharePrenerceUtil.getStrData(context, "token")
    body["client"] = "android"
    if (context != null) {
        body["version"] = Common.getVersionCode(context)
    }
    return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(body))
}

/** Whether the device has a network connection. */
fun isConnected(context: Context?): Boolean {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return manager?.activeNetworkInfo?.isConnected ?: false
}

/** "a=1&b=x" gives {a=1, b=x}. */
fun getUrlParams(query: String?): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    query?.split("&")?.forEach {
        val i = it.indexOf('=')
        if (i > 0) map[it.substring(0, i)] = it.substring(i + 1)
    }
    return map
}

/** The address of an image scaled to the given width, as the image server serves it. */
fun convertImage(url: String?, width: Int): String {
    if (url == null || url.isEmpty()) return ""
    return url + (if (url.contains("?")) "&" else "?") + "w=" + width
}

@JvmName("convertImageOf")
fun String?.convertImage(width: Int): String = convertImage(this, width)

/** The user's commission on a price: price times the commission rate (per cent) times the user's income ratio. */
fun calCommission(context: Context?, price: Float?, rate: Float): Float {
    val ratio = context?.getSharedPreferences("taobaoer", Context.MODE_PRIVATE)?.getFloat("incomeRatio", 1f) ?: 1f
    return (price ?: 0f) * rate / 100f * ratio
}

@JvmName("calCommissionOf")
fun Context?.calCommission(price: Float?, rate: Float): Float = calCommission(this, price, rate)

/** The invite code that the user was recommended with, or that the user has. */
fun getRecommendCode(context: Context?): String {
    val code = SharePrenerceUtil.getStrData(context, "myCode")
    return if (code.isEmpty()) SharePrenerceUtil.getStrData(context, "code") else code
}

/** A phone number with its middle hidden, for the invite prompt. */
fun getRandomTel(): String {
    val random = Random()
    val prefixes = arrayOf("130", "135", "138", "150", "158", "186", "188")
    return prefixes[random.nextInt(prefixes.size)] + "****" + String.format("%04d", random.nextInt(10000))
}

/** A six-digit invite code. */
fun getRandomCode(): String = String.format("%06d", Random().nextInt(1000000))

/** The numIid of each goods item, as the array the server takes. */
fun getNumIidList(items: List<*>?, all: Boolean): JSONArray {
    val array = JSONArray()
    items?.forEach {
        val numIid = when (it) {
            is com.melmebex.taobaoer.bean.ShopDetailsBean -> it.numIid
            is com.melmebex.taobaoer.bean.maindata.GoodsItemBean -> it.d?.numIid
            else -> it?.toString()
        }
        if (numIid != null) array.put(numIid)
    }
    return array
}
