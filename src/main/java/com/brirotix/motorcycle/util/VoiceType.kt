/*
 * Maps the stored integers 0 and 1 to the two voice types.
 */
package com.brirotix.motorcycle.util

enum class VoiceType(val value: Int) {
    ALARM(0),
    RINGTONE(1);

    companion object {
        private val map = entries.associateBy(VoiceType::value)
        /**
         * An unknown value, or null, returns null.
         */
        fun from(value: Int?) = map[value]
    }
}
