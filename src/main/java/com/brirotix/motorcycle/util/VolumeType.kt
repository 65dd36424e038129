/*
 * Maps stored integers back to volume types; unknown or null values give null.
 */
package com.brirotix.motorcycle.util

enum class VolumeType(val value: Int) {
    ALARM(0),
    RINGTONE(1);

    companion object {
        private val map = entries.associateBy(VolumeType::value)
        fun from(value: Int?) = map[value]
    }
}
