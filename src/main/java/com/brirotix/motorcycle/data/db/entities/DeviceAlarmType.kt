/*
 * Defines the integer alarm codes and converts into them, either from a raw code or from a
 * command, so callers can tell which alarm a command acts on.
 */
package com.brirotix.motorcycle.data.db.entities

enum class DeviceAlarmType(val value: Int) {
    ARM(1),
    SPEED(2),
    LOW_BATTERY(3),
    EXTERNAL_POWER(4),
    ACC(5),
    MOVEMENT(6),
    DOOR(7),
    NO_GPS(8),
    TAMPER(9),
    SHARP_TURN(10),
    SOS(11);

    companion object {
        /**
         * The map is built once from all entries, so looking up an unmatched code such as 0 or 12
         * returns null instead of throwing.
         */
        private val map = entries.associateBy(DeviceAlarmType::value)
        fun from(value: Int): DeviceAlarmType? = map[value]

        /**
         * Each on/off pair maps to one type; for example, both DOOR_ALARM_ON and DOOR_ALARM_OFF
         * give DOOR. The result names the alarm but not the direction, and SOS and every unlisted
         * command give null.
         */
        fun fromCommandType(cmdType:COMMON_COMMAND):DeviceAlarmType?
        {
            return when (cmdType) {
                COMMON_COMMAND.ARM -> ARM
                COMMON_COMMAND.DISARM -> ARM
                COMMON_COMMAND.SPEED_ALARM_ON -> SPEED
                COMMON_COMMAND.SPEED_ALARM_OFF -> SPEED
                COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> LOW_BATTERY
                COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> LOW_BATTERY
                COMMON_COMMAND.POWER_ALARM_ON -> EXTERNAL_POWER
                COMMON_COMMAND.POWER_ALARM_OFF -> EXTERNAL_POWER
                COMMON_COMMAND.ACC_ALARM_ON -> ACC
                COMMON_COMMAND.ACC_ALARM_OFF -> ACC
                COMMON_COMMAND.MOVEMENT_ALARM_ON -> MOVEMENT
                COMMON_COMMAND.MOVEMENT_ALARM_OFF -> MOVEMENT
                COMMON_COMMAND.DOOR_ALARM_ON -> DOOR
                COMMON_COMMAND.DOOR_ALARM_OFF -> DOOR
                COMMON_COMMAND.NO_GPS_ON -> NO_GPS
                COMMON_COMMAND.NO_GPS_OFF -> NO_GPS
                COMMON_COMMAND.TAMPER_ALARM_ON->TAMPER
                COMMON_COMMAND.TAMPER_ALARM_OFF->TAMPER
                COMMON_COMMAND.SHARP_TURN_ON->SHARP_TURN
                COMMON_COMMAND.SHARP_TURN_OFF->SHARP_TURN
                else -> null
            }
        }
    }
}
