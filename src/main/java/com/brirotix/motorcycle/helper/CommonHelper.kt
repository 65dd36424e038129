/*
 * String extensions convert digits between ASCII and Persian and rewrite Iranian international
 * phone prefixes to a leading zero. A separate function checks whether a package is installed.
 */
package com.brirotix.motorcycle.helper

import android.content.Context
import android.content.pm.PackageManager

fun String.toFarsiDigits(): String {
    val peDigits = listOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
    // char - '0' gives the digit value, so '7' picks peDigits[7], '۷'; any other character passes
    // through unchanged.
    return this.map { char ->
        if (char in '0'..'9') peDigits[char - '0'] else char
    }.joinToString("")
}

fun String.toEnglishDigits(): String {
    val arabicToEng = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
    return this.map { char ->
        if (char in '۰'..'۹') arabicToEng[char - '۰']
        else char
    }.joinToString("")
}

fun String.normalizeIranPhone(): String {
    return when {
        // For example, '+989121234567' becomes '09121234567'; the prefix is matched only at the
        // start.
        startsWith("+98") -> replaceFirst("+98", "0")
        startsWith("0098") -> replaceFirst("0098", "0")
        else -> this
    }
}

fun isAppAvailable(context: Context, packageName: String): Boolean {
    // A name without a dot returns false without querying the package manager.
    return if (packageName.contains(".")) {
        val packageManager = context.packageManager
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    } else {
        false
    }
}
