/*
 * Encodes an alarm's activation state as 0, 1 or 2 and can derive that state from a command. It
 * pairs with AlarmType.fromCommandType, which gives the alarm kind for the same command.
 */
package com.brirotix.motorcycle.model

enum class DeviceAlarmActiveStatus(var value: Int) {
    INACTIVE(0),
    ACTIVE(1),
    SEMIACTIVE(2);

    companion object {
        private val map = entries.associateBy(DeviceAlarmActiveStatus::value)
        fun from(value: Int) = map[value]
        /**
         * ARM and each *_ON command give ACTIVE, while DISARM and each *_OFF command give
         * INACTIVE. SEMIACTIVE is never returned here, and any other command, e.g. POLL or
         * STOP_SOS_ALARM, gives null.
         */
        fun fromCommandType(cmdType: CommonCommand): DeviceAlarmActiveStatus? =
            when (cmdType) {
                CommonCommand.ARM -> ACTIVE
                CommonCommand.DISARM -> INACTIVE
                CommonCommand.SPEED_ALARM_ON -> ACTIVE
                CommonCommand.SPEED_ALARM_OFF -> INACTIVE
                CommonCommand.LOW_BATTERY_ALARM_ON -> ACTIVE
                CommonCommand.LOW_BATTERY_ALARM_OFF -> INACTIVE
                CommonCommand.POWER_ALARM_ON -> ACTIVE
                CommonCommand.POWER_ALARM_OFF -> INACTIVE
                CommonCommand.ACC_ALARM_ON -> ACTIVE
                CommonCommand.ACC_ALARM_OFF -> INACTIVE
                CommonCommand.MOVEMENT_ALARM_ON -> ACTIVE
                CommonCommand.MOVEMENT_ALARM_OFF -> INACTIVE
                CommonCommand.DOOR_ALARM_ON -> ACTIVE
                CommonCommand.DOOR_ALARM_OFF -> INACTIVE
                CommonCommand.NO_GPS_ON -> ACTIVE
                CommonCommand.NO_GPS_OFF -> INACTIVE
                CommonCommand.TAMPER_ALARM_ON -> ACTIVE
                CommonCommand.TAMPER_ALARM_OFF -> INACTIVE
                CommonCommand.SHARP_TURN_ON -> ACTIVE
                CommonCommand.SHARP_TURN_OFF -> INACTIVE
                else -> null
            }
    }
}
