/*
 * Numbers the fields a change can target, using codes 1 to 24. There is no lookup from code back
 * to entry, and AlarmType links each alarm kind to one of these entries.
 */
package com.brirotix.motorcycle.model

enum class ChangeableField(var value: Int) {
    PASSWORD(1),
    VEHICLE_NAME(2),
    SMS_MODE(3),
    ARM_STATUS(4),
    SPEED_ALARM_STATUS(5),
    LOWBAT_ALARM_STATUS(6),
    EXTPOWER_ALARM_STATUS(7),
    ACC_ALARM_STATUS(8),
    MOVEMENT_ALARM_STATUS(9),
    DOOR_ALARM_STATUS(10),
    RELAY_STATUS(11),
    WORKING_STATUS(12),
    SENSOR_LEVEL(13),
    NOGPS_ALARM_STATUS(14),
    OWNER_NUMBER(15),
    TAMPER_ALARM_STATUS(16),
    PREVENT_SHUTDOWN_STATUS(17),
    POWER_SAVING_MODE(18),
    ACC_CONNECTED(19),
    TIME_ZONE(20),
    VEHICLE_TYPE(21),
    SHARPTURN_ALARM_STATUS(22),
    SOS_NUMBERS(23),
    SOS_ALARM_STATUS(24)
}
