/*
 * Alarm activity states stored as integer codes, with two lookups: from turns a stored code back
 * into an entry, and fromCommandType turns a COMMON_COMMAND into the status it sets.
 */
package com.brirotix.motorcycle.data.db.entities

@KeepAssets
enum class DeviceAlarmActiveStatus(var value: Int) {
    INACTIVE (0),
    ACTIVE (1),
    SEMIACTIVE (2);

    companion object {
        private val map = entries.associateBy(DeviceAlarmActiveStatus::value)

        /**
         * Returns null for any code other than 0, 1 or 2.
         */
        fun from(value: Int) = map[value]

        /**
         * Each listed ON command maps to ACTIVE and each OFF command to INACTIVE; any other
         * command gives null, and SEMIACTIVE is never returned here, so SPEED_ALARM_OFF gives
         * INACTIVE.
         */
        fun fromCommandType(cmdType: COMMON_COMMAND) = run { when (cmdType) {
                COMMON_COMMAND.ARM -> ACTIVE
                COMMON_COMMAND.DISARM -> INACTIVE

                COMMON_COMMAND.SPEED_ALARM_ON -> ACTIVE
                COMMON_COMMAND.SPEED_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> ACTIVE
                COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.POWER_ALARM_ON -> ACTIVE
                COMMON_COMMAND.POWER_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.ACC_ALARM_ON -> ACTIVE
                COMMON_COMMAND.ACC_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.MOVEMENT_ALARM_ON -> ACTIVE
                COMMON_COMMAND.MOVEMENT_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.DOOR_ALARM_ON -> ACTIVE
                COMMON_COMMAND.DOOR_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.NO_GPS_ON -> ACTIVE
                COMMON_COMMAND.NO_GPS_OFF -> INACTIVE

                COMMON_COMMAND.TAMPER_ALARM_ON -> ACTIVE
                COMMON_COMMAND.TAMPER_ALARM_OFF -> INACTIVE

                COMMON_COMMAND.SHARP_TURN_ON -> ACTIVE
                COMMON_COMMAND.SHARP_TURN_OFF -> INACTIVE

                else -> null
            }
        }
    }
}
