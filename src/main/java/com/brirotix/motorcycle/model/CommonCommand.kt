/*
 * Maps integer command codes to named commands, and from returns null for any code not listed.
 * AlarmType and DeviceAlarmActiveStatus both read these entries to split an alarm command into
 * which alarm it is and whether it turns that alarm on or off.
 */
package com.brirotix.motorcycle.model

/**
 * Codes are not contiguous: 3 to 6 and 21 to 25 have no entry, so from(4) is null, and a second
 * range starts at 1000.
 */
enum class CommonCommand(val value: Int) {
    NONE(0),
    ARM(1),
    DISARM(2),
    LOW_BATTERY_ALARM_ON(7),
    LOW_BATTERY_ALARM_OFF(8),
    SPEED_ALARM_ON(9),
    SPEED_ALARM_OFF(10),
    ACC_ALARM_ON(11),
    ACC_ALARM_OFF(12),
    POWER_ALARM_ON(13),
    POWER_ALARM_OFF(14),
    MOVEMENT_ALARM_ON(15),
    MOVEMENT_ALARM_OFF(16),
    DOOR_ALARM_ON(17),
    DOOR_ALARM_OFF(18),
    DOOR_CLOSE(19),
    DOOR_OPEN(20),
    SET_MODE_VOICE_MONITOR(26),
    SET_MODE_TRACKING(27),
    SET_DOOR_TRIGGER(28),
    ACTIVE_BY_VIBRATION(29),
    POLL(30),
    NO_GPS_ON(31),
    NO_GPS_OFF(32),
    RELAY_CUTOFF(33),
    RELAY_RESUME(34),
    TAMPER_ALARM_ON(35),
    TAMPER_ALARM_OFF(36),
    PREVENT_SHUTDOWN_ON(37),
    PREVENT_SHUTDOWN_OFF(38),
    GET_BATTERY_PERCENT(39),
    START_POWER_SAVING_M8(40),
    STOP_POWER_SAVING_M8(41),
    SEMI_POWER_SAVING_M8(42),
    SHARP_TURN_ON(43),
    SHARP_TURN_OFF(44),
    STOP_SOS_ALARM(1000),
    SET_PROTOCOL(1001),
    ENABLE_GPRS_MODE(1002),
    ENABLE_SMS_MODE(1003),
    NO_FIX(1004),
    FIX_NORMAL(1005),
    FIX_LIVE(1006),
    SIMCARD_CREDIT(1007);

    companion object {
        private val map = CommonCommand.entries.associateBy(CommonCommand::value)
        fun from(value: Int) = map[value]
    }
}
