package com.brirotix.motorcycle.business.commonHelper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import com.brirotix.motorcycle.helper.isAppAvailable

/** Facts about this phone and app that the requests to the server carry. */
object commonHelper {
    fun GetAndroidSdkVersion(): Int = Build.VERSION.SDK_INT

    /** The installed version code, or null when the package manager cannot tell. */
    fun getCurrentApkVersionCode(context: Context): Int? = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
    } catch (e: Exception) {
        null
    }

    fun GetPhoneModel(): String = Build.MODEL

    @SuppressLint("HardwareIds")
    fun GetPhoneId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun appAvailable(context: Context, packageName: String) = isAppAvailable(context, packageName)

    /** The code that ties a password set-up to this client and user number. */
    fun generateCode(clientId: String, userNo: String): Int = (clientId + userNo).hashCode()
}
