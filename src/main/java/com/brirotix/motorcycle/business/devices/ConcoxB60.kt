/*
 * Concrete Concox device for the B60 type. It sets its device type, offers relay and sensor-level
 * commands, and declares six alarms, all initially off. Both supported lists are built fresh on
 * each call, so a caller can change the returned mutable list without affecting later calls. The
 * class is open, so a subclass can reuse these lists while overriding the type set in
 * defineDefaultValue. Door semi-active handling is overridden with an empty body, so it does
 * nothing for this model.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmACC
import com.brirotix.motorcycle.business.alarms.AlarmArm
import com.brirotix.motorcycle.business.alarms.AlarmExternalPower
import com.brirotix.motorcycle.business.alarms.AlarmLowBattery
import com.brirotix.motorcycle.business.alarms.AlarmMovement
import com.brirotix.motorcycle.business.alarms.AlarmSpeed
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.CommandRelay
import com.brirotix.motorcycle.business.commands.CommandSensorLevel
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

open class ConcoxB60(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) :
    ConcoxDevice(deviceRec, deviceAlarmRecList) {
    /**
     * Sets only deviceType; no other default is assigned here.
     */
    override fun defineDefaultValue() {
        deviceType = DeviceType.B60
    }

    /**
     * Each command is given the caller's context and this device, and a new list is returned on
     * every call.
     */
    override fun supportedCommands(context: Context): MutableList<Command> {
        val supportedCommand = mutableListOf<Command>()
        supportedCommand.add(CommandRelay(context, this, 1))
        supportedCommand.add(CommandSensorLevel(context, this, 2))
        return supportedCommand
    }

    /**
     * All alarms start disabled. Only Arm and ACC are visible; the other four are built with
     * canPlaySound = false.
     */
    override fun supportedAlarms(): MutableList<Alarm> {
        // Alarms are added in a fixed order: Arm, ACC, Movement, Speed, external power, low
        // battery.
        val supportedAlarm = mutableListOf<Alarm>()
        supportedAlarm.add(
            AlarmArm(
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall
                ), 1, alwaysIsOn = false, canPlaySound = true
            )
        )
        // ACC, Speed and LowBattery offer SMS as their only action mode, while the other three
        // also allow SMSAndCall.
        supportedAlarm.add(
            AlarmACC(
                listOf(
                    DeviceAlarmActionMode.SMS,
                ), 2, alwaysIsOn = false, canPlaySound = true
            )
        )
        // Movement and Speed are the only alarms that take two float arguments ahead of their
        // action modes: 300 and 999 here, and 50 and 200 for Speed.
        supportedAlarm.add(
            AlarmMovement(
                300f,
                999f,
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall
                ),
                3,
                alwaysIsOn = false,
                canPlaySound = false
            )
        )
        supportedAlarm.add(
            AlarmSpeed(
                50f,
                200f,
                listOf(
                    DeviceAlarmActionMode.SMS,
                ),
                4,
                alwaysIsOn = false,
                canPlaySound = false
            )
        )
        supportedAlarm.add(
            AlarmExternalPower(
                listOf(
                    DeviceAlarmActionMode.SMS,
                    DeviceAlarmActionMode.SMSAndCall
                ), 5, alwaysIsOn = false, canPlaySound = false
            )
        )
        supportedAlarm.add(
            AlarmLowBattery(
                listOf(
                    DeviceAlarmActionMode.SMS,
                ), 6, alwaysIsOn = false, canPlaySound = false
            )
        )
        return supportedAlarm
    }

    /**
     * The empty override replaces any handling inherited from ConcoxDevice, so this model takes no
     * action here.
     */
    override fun doorAlmSemiActiveHandler(
        commonCommand: COMMON_COMMAND,
        handlerType: HandlerType,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope
    ) {


    }
}
