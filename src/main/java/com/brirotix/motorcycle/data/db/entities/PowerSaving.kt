/*
 * Maps stored power-saving codes to modes and gives each mode a title and description from string
 * resources, passed through toFarsiDigits.
 */
package com.brirotix.motorcycle.data.db.entities

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits

/**
 * uiOrder differs from value: sorting by uiOrder gives NORMAL, SEMI_OPTIMIZED, OPTIMIZED, while
 * value order puts OPTIMIZED (1) before SEMI_OPTIMIZED (2).
 */
enum class PowerSaving(var value: Int, var uiOrder: Int) {
    NORMAL(0, 0),
    OPTIMIZED(1, 2),
    SEMI_OPTIMIZED(2, 1);

    companion object {
        private val map = entries.associateBy(PowerSaving::value)
        fun from(value: Int) = map[value]
    }

    fun getDescription(context: Context): String {
        return when (this) {
            NORMAL -> context.getString(R.string.powerSavingNormal).toFarsiDigits()
            SEMI_OPTIMIZED -> context.getString(R.string.powerSavingSemiOptimized).toFarsiDigits()
            OPTIMIZED -> context.getString(R.string.powerSavingOptimized).toFarsiDigits()
        }
    }

    /**
     * Titles come from their own resources, separate from the descriptions; for example,
     * SEMI_OPTIMIZED uses R.string.tenMinute.
     */
    fun getTitle(context: Context): String {
        return when (this) {
            NORMAL -> context.getString(R.string.oneMinute).toFarsiDigits()
            SEMI_OPTIMIZED -> context.getString(R.string.tenMinute).toFarsiDigits()
            OPTIMIZED -> context.getString(R.string.thirtyMinute).toFarsiDigits()
        }
    }
}
