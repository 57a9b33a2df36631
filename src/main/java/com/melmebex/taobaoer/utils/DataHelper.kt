package com.melmebex.taobaoer.utils

/**
 * Holds the app's shared TempData for as long as the process lives.
 */
class DataHelper {
    companion object {
        private val data = TempData()

        // Callers read it both as a property and through its getter.
        @get:JvmName("tempDataValue")
        val tempData: TempData?
            get() = data

        fun getTempData(): TempData? = data
    }
}
