/*
 * Gender choices, each pairing a numeric code with a string resource for display.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.brirotix.motorcycle.R
import kotlinx.serialization.Serializable

@Serializable
enum class Gender(val value: Int, val stringResId: Int) {
    MALE(1, R.string.male),
    FEMALE(2, R.string.female),
    SECRET(3, R.string.notWishToSay);

    companion object {
        private val map = entries.associateBy(Gender::value)
        /**
         * Returns null for any code other than 1, 2 or 3.
         */
        fun from(value: Int) = map[value]
    }
}
