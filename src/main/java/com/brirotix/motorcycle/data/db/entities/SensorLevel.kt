/*
 * Maps integer sensor level codes 1 to 3 onto levels and gives each level a title from string
 * resources, and unknown codes give null from from.
 */
package com.brirotix.motorcycle.data.db.entities

import android.content.Context
import com.brirotix.motorcycle.R

enum class SensorLevel(val value: Int) {
    LOW(1),
    MEDIUM(2),
    HIGH(3);

    companion object {
        private val map = entries.associateBy(SensorLevel::value)
        fun from(value: Int) = map[value]
    }

    fun getTitle(context: Context): String {
        return when (this) {
            LOW -> context.getString(R.string.low)
            MEDIUM -> context.getString(R.string.low)
            HIGH -> context.getString(R.string.high)
        }
    }
}
