/*
 * Lists the kinds of device command, each with a numeric value and a localized title looked up
 * from string resources.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.R

enum class DeviceCommandType(var value: Int) {
    DOOR(0),
    WORKING_MODE(1),
    DOOR_TRIGGER(2),
    SENSOR_LEVEL(3),
    RELAY(4),
    PREVENT_SHUTDOWN(5),
    BATTERY_PERCENT(6),
    POWER_SAVING(7),
    /**
     * The values skip 8, so from here on value no longer equals the ordinal and must not be used
     * as an index.
     */
    STOP_SOS_ALARM(9),
    MODE_VOICE_MONITOR(10);

    /**
     * The when covers every constant with no else branch, so adding a constant will not compile
     * until its title resource is mapped here.
     */
    fun getTitle(context: Context): String {
        return when (this) {
            DOOR -> context.getString(R.string.doorCommandTitle)
            WORKING_MODE -> context.getString(R.string.workingModeCommandTitle)
            DOOR_TRIGGER -> context.getString(R.string.doorTriggerCommandTitle)
            SENSOR_LEVEL -> context.getString(R.string.sensorLevelCommandTitle)
            RELAY -> context.getString(R.string.relayCommandTitle)
            PREVENT_SHUTDOWN -> context.getString(R.string.preventShutDownCommandTitle)
            BATTERY_PERCENT -> context.getString(R.string.batteryPercentCommandTitle)
            POWER_SAVING -> context.getString(R.string.powerSavingCommandTitle)
            STOP_SOS_ALARM -> context.getString(R.string.stopSosCommandTitle)
            MODE_VOICE_MONITOR -> context.getString(R.string.voiceMonitorTitle)
        }
    }
}
