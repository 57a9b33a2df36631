package com.melmebex.taobaoer.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * The permissions that the app asks for at its start.
 */
class PermissionUtil(private val activity: Activity) {

    private val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION)

    fun isAllPermission(): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Asks for the permissions that are not granted yet. */
    fun setAllPermission() {
        ActivityCompat.requestPermissions(activity, permissions, REQUESTCODE)
    }

    fun getPermissionSize(): Int = permissions.size

    companion object {
        const val REQUESTCODE = 1001
    }
}
