/*
 * Live-report durations in minutes, each with a localized title whose digits go through
 * toFarsiDigits.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits

/**
 * value is the duration in minutes, such as 180 for THREE_HOURS.
 */
enum class LiveReportItems(var value: Int) {
    FIFTEEN_MINUTES(15), ONE_HOUR(60), THREE_HOURS(180);

    fun getTitle(context: Context): String = when (this) {
        FIFTEEN_MINUTES -> context.getString(R.string.fifteenMinutes).toFarsiDigits()
        ONE_HOUR -> context.getString(R.string.oneHour).toFarsiDigits()
        THREE_HOURS -> context.getString(R.string.threeHours).toFarsiDigits()
    }
}
