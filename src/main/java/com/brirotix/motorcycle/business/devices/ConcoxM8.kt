/*
 * Describes the M8 device model on top of ConcoxDevice. It builds SMS text for the commands it
 * handles itself and passes all other commands to the parent. It also lists the alarms and
 * configurable commands this model offers. Command text uses the inherited password field, so that
 * field must be set before packets are created. The alarm and command lists are built fresh on
 * each call, each entry carrying a fixed order number from 1 to 5. Semi-active door alarm handling
 * is an empty override.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context

import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmArm
import com.brirotix.motorcycle.business.alarms.AlarmLowBattery
import com.brirotix.motorcycle.business.alarms.AlarmNoGPS
import com.brirotix.motorcycle.business.alarms.AlarmSpeed
import com.brirotix.motorcycle.business.alarms.AlarmTamper
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.CommandBatteryPercent
import com.brirotix.motorcycle.business.commands.CommandPowerSaving
import com.brirotix.motorcycle.business.commands.CommandPreventShutdown
import com.brirotix.motorcycle.business.commands.CommandSensorLevel
import com.brirotix.motorcycle.business.commands.CommandVoiceMonitor
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.CoroutineScope

class ConcoxM8(
    deviceRec: DeviceRec,
    deviceAlarmRecList: List<DeviceAlarmRec>
) : ConcoxDevice(deviceRec, deviceAlarmRecList) {

    /**
     * Replaces the inherited default so instances report DeviceType.M8.
     */
    override fun defineDefaultValue() {
        deviceType = DeviceType.M8
    }

    /**
     * Returns the SMS body for a command. An empty string means no packet could be built from the
     * given data.
     */
    override fun smsPacketCreator(
        command: COMMON_COMMAND,
        commandData: String?,
        deviceAlarmActionMode: DeviceAlarmActionMode?
    ): String {
        return when (command) {

            // commandData is expected to hold an integer sensor level. A non-numeric string makes
            // toInt throw NumberFormatException instead of returning an empty string.
            COMMON_COMMAND.ACTIVE_BY_VIBRATION -> {
                if (commandData != null) {
                    // SensorLevel.from returns null for integers it does not recognise. That case
                    // yields an empty string below.
                    val v = SensorLevel.from(commandData.toInt())
                    if (v != null) {
                        // HIGH selects the variant with 2 in the fourth field. Every other
                        // recognised level, for example a level that is not HIGH, selects 3 there.
                        if (v == SensorLevel.HIGH)
                            "SENSORSET,$password,10,2,2,1#"
                        else
                            "SENSORSET,$password,10,2,3,1#"
                    } else {
                        ""
                    }
                } else
                    ""
            }

            // The three MODE commands differ only in the numeric field after "2": start uses 1800,
            // semi uses 600 and stop uses 60. The password is interpolated the same way in each.
            COMMON_COMMAND.START_POWER_SAVING_M8 -> {
                "MODE,${password},2,1800,1,1,1,1#"
            }
            COMMON_COMMAND.STOP_POWER_SAVING_M8 -> {
                "MODE,${password},2,60,1,1,1,1#"
            }
            COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> {
                "MODE,${password},2,600,1,1,1,1#"
            }

            else -> super.smsPacketCreator(command, commandData, deviceAlarmActionMode)
        }

    }

    /**
     * Builds the five alarms this model exposes. Each offers the same three action modes: SMS, SMS
     * and call, and call only.
     */
    override fun supportedAlarms(): List<Alarm> {

        // The integers 1 to 5 give each alarm its order in the list. Only AlarmArm passes true as
        // its last flag, and AlarmSpeed additionally receives the float values 50f and 200f.
        return mutableListOf(
            AlarmArm(
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall,
                    DeviceAlarmActionMode.CallOnly
                ),
                1,
                false,
                true
            ),
            AlarmTamper(
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall,
                    DeviceAlarmActionMode.CallOnly
                ), 2, false, false
            ),
            AlarmSpeed(
                50f, 200f, listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall,
                    DeviceAlarmActionMode.CallOnly
                ), 3, false, false
            ),
            AlarmNoGPS(
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall,
                    DeviceAlarmActionMode.CallOnly
                ), 4, false, false
            ),
            AlarmLowBattery(
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall,
                    DeviceAlarmActionMode.CallOnly
                ), 5, false, false
            )
        )
    }

    /**
     * Returns a new list on each call. Every command receives the context and this device, and
     * orderInDeviceType values run from 1 to 5 in list order.
     */
    override fun supportedCommands(context: Context): List<Command> {

        return mutableListOf(
            CommandPowerSaving(context, this, orderInDeviceType = 1),
            CommandVoiceMonitor(context, this, orderInDeviceType = 2),
            CommandBatteryPercent(context, this, orderInDeviceType = 3),
            CommandPreventShutdown(context, this, orderInDeviceType = 4),
            CommandSensorLevel(context, this, orderInDeviceType = 5),
        )
    }

    /**
     * Empty override, so door alarm semi-active handling does nothing for the M8, regardless of
     * the parent's behaviour.
     */
    override fun doorAlmSemiActiveHandler(
        commonCommand: COMMON_COMMAND,
        handlerType: Device.HandlerType,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope
    ) {

    }
}
