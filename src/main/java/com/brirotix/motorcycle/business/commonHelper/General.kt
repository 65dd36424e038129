/*
 * Small string and phone helpers: converting between Persian and ASCII digits, spacing text for
 * right-to-left display, checking mobile numbers and opening the dialer.
 */
package com.brirotix.motorcycle.business.commonHelper

import android.content.Context
import android.content.Intent
import android.net.Uri

fun String.applyFarsiSpace(): String {
    // Puts a left-to-right mark before every space, so the result grows by one character per
    // space.
    return this.map { char -> if (char == ' ') "\u200E " else char.toString() }
        .joinToString("")
}

fun callToPhoneNumber(context: Context, phoneNumber: String) {
    val callIntent = Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phoneNumber")
    }
    // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
    context.startActivity(callIntent)
}

fun isValidMobileNumber(inputNumber: String): Boolean {
    val newNumber = inputNumber.replace("\\s".toRegex(), "").toEnglishDigits()
    // Whitespace is stripped and digits are normalized first, e.g. "۰۹۱۲ ۳۴۵ ۶۷۸۹" becomes
    // "09123456789": eleven digits starting with 09, so it is valid.
    return "[0-9]{11}".toRegex().matches(newNumber) && newNumber.startsWith("09")
}

fun String.toEnglishDigits(): String {
    val persianNumbers = listOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
    return this.toCharArray().map { current ->
        when (current) {
            in persianNumbers -> {
                ('0' + (persianNumbers.indexOf(current)))
            }

            else -> {
                current
            }
        }
    }.joinToString("")
}

fun String.toFarsiDigits(): String {
    val persianNumbers = listOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')

    return this.toCharArray().map { current ->
        when (current) {
            in '0'..'9' -> {
                // Subtracting '0' turns the ASCII digit into its index, e.g. '4' - '0' = 4 gives
                // '۴'.
                persianNumbers[current - '0']
            }

            else -> {
                current
            }
        }
    }.joinToString("")
}
