/*
 * Defines preset lookback windows measured in minutes, from 120 up to 4320. Each window can be
 * found again from its minute count and has a localized title whose digits are converted with
 * toFarsiDigits.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits

enum class TimeIntervalOptions(var value: Int) {
    Last_120min  (120),
    Last_360min (360),
    Last_720min (720),
    Last_1440min(1440),
    Last_4320min(4320);

    companion object {
        /**
         * The lookup map is built once from the constants. from returns null for any minute count
         * not listed here, so from(60) gives null.
         */
        private val map = entries.associateBy(TimeIntervalOptions::value)

        fun from(value: Int) = map[value]
    }

    fun getTitle(context: Context): String {
        return when (this) {
            Last_120min -> {
                context.getString(R.string.last_2hours).toFarsiDigits()
            }

            Last_360min -> {
                context.getString(R.string.last_6hours).toFarsiDigits()
            }

            Last_720min -> {
                context.getString(R.string.last_12hours).toFarsiDigits()
            }

            Last_1440min -> {
                context.getString(R.string.last_1day).toFarsiDigits()
            }

            Last_4320min -> {
                context.getString(R.string.last_3day).toFarsiDigits()
            }
        }
    }
}
