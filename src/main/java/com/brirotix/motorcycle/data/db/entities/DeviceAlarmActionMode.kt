/*
 * Alarm action modes keyed by integer code; from(value) returns the matching entry or null.
 */
package com.brirotix.motorcycle.data.db.entities

@KeepAssets
enum class DeviceAlarmActionMode(var value: Int) {
    NONE (0),
    SMS (1),
    SMSAndCall (2),
    CallOnly (3);

    companion object {
        private val map = entries.associateBy(DeviceAlarmActionMode::value)

        fun from(value: Int) = map[value]
    }
}
