/*
 * Lists the alarm kinds a notification can carry, covering sensor, power, battery, GPS, speed,
 * movement and tamper events.
 */
package com.brirotix.motorcycle.helper

enum class NotificationTag {
    SENSOR_ALARM,
    EXT_POWER_ALARM,
    ACC_ON_ALARM,
    ACC_OFF_ALARM,
    BATTERY_ALARM,
    DOOR_ALARM,
    SOS_ALARM,
    POSITION_ALARM,
    INVALID_POSITION_ALARM,
    SPEED_ALARM,
    MOVE_ALARM,
    BLIND_GPS_IN_ALARM,
    BLIND_GPS_OUT_ALARM,
    TAMPER_ALARM,
    SHARP_TURN_ALARM
}
