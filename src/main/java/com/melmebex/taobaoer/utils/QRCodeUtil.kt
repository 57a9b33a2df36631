/*
 * Encodes text as a QR bitmap of the given size with zxing, black on white, and can paint a logo
 * in its middle; empty text, a size of 0 or less, or an encoding failure gives null.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * QR codes for shared links, with an optional logo in the middle.
 */
object QRCodeUtil {
    @JvmStatic
    fun createQRImage(context: Context?, content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        return try {
            // The highest error correction keeps the code readable with its middle under a logo;
            // margin 1 keeps the quiet zone thin.
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1,
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            for (y in 0 until height) for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
            val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            if (logo != null) {
                // The logo takes a fifth of the width: 300 by 300 gives a 60 pixel square placed
                // at 120, 120.
                val size = width / 5
                val scaled = Bitmap.createScaledBitmap(logo, size, size, true)
                Canvas(bitmap).drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null)
            }
            bitmap
        } catch (e: Exception) {
            null
        }
    }
}
