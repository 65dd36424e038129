/*
 * Voice kinds coded 0 and 1.
 */
package com.brirotix.motorcycle.model

enum class VoiceType(val value: Int) {
    ALARM(0),
    RINGTONE(1);

    companion object {
        private val map = entries.associateBy(VoiceType::value)
        /**
         * Takes a nullable code; a null or unknown code yields null.
         */
        fun from(value: Int?) = map[value]
    }


}
