/*
 * Lists alarm kinds by integer code, and pairs each one with the ChangeableField entry that holds
 * its state. Callers look an alarm up either by code through from or by command through
 * fromCommandType. Both lookups return null when nothing matches.
 */
package com.brirotix.motorcycle.model

/**
 * Codes start at 1, so from(0) returns null.
 */
enum class AlarmType(val value: Int, val changeableField: ChangeableField) {
    ARM(1, ChangeableField.ARM_STATUS),
    SPEED(2, ChangeableField.SPEED_ALARM_STATUS),
    LOW_BATTERY(3, ChangeableField.LOWBAT_ALARM_STATUS),
    EXTERNAL_POWER(4, ChangeableField.EXTPOWER_ALARM_STATUS),
    ACC(5, ChangeableField.ACC_ALARM_STATUS),
    MOVEMENT(6, ChangeableField.MOVEMENT_ALARM_STATUS),
    DOOR(7, ChangeableField.DOOR_ALARM_STATUS),
    NO_GPS(8, ChangeableField.NOGPS_ALARM_STATUS),
    TAMPER(9, ChangeableField.TAMPER_ALARM_STATUS),
    SHARP_TURN(10, ChangeableField.SHARPTURN_ALARM_STATUS),
    SOS(11, ChangeableField.SOS_ALARM_STATUS);

    companion object {
        private val map = AlarmType.entries.associateBy(AlarmType::value)
        fun from(value: Int) = map[value]
        /**
         * Folds each ON/OFF command pair onto one AlarmType, e.g. SPEED_ALARM_ON and
         * SPEED_ALARM_OFF both give SPEED, while DeviceAlarmActiveStatus.fromCommandType gives the
         * on/off half of the same command. Commands with no pair here, such as POLL or
         * STOP_SOS_ALARM, fall to null, so SOS is never returned by this method.
         */
        fun fromCommandType(cmdType: CommonCommand): AlarmType? =
            when (cmdType) {
                CommonCommand.ARM, CommonCommand.DISARM -> ARM
                CommonCommand.SPEED_ALARM_ON, CommonCommand.SPEED_ALARM_OFF -> SPEED
                CommonCommand.LOW_BATTERY_ALARM_ON, CommonCommand.LOW_BATTERY_ALARM_OFF -> LOW_BATTERY
                CommonCommand.POWER_ALARM_ON, CommonCommand.POWER_ALARM_OFF -> EXTERNAL_POWER
                CommonCommand.ACC_ALARM_ON, CommonCommand.ACC_ALARM_OFF -> ACC
                CommonCommand.MOVEMENT_ALARM_ON, CommonCommand.MOVEMENT_ALARM_OFF ->
                    MOVEMENT
                CommonCommand.DOOR_ALARM_ON, CommonCommand.DOOR_ALARM_OFF -> DOOR
                CommonCommand.NO_GPS_ON, CommonCommand.NO_GPS_OFF -> NO_GPS
                CommonCommand.TAMPER_ALARM_ON, CommonCommand.TAMPER_ALARM_OFF -> TAMPER
                CommonCommand.SHARP_TURN_ON, CommonCommand.SHARP_TURN_OFF -> SHARP_TURN
                else -> null
            }
    }
}
