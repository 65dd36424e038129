/*
 * Models the F150 tracker on top of ConcoxDevice: it sets the device type, lists the commands and
 * alarms the device offers, keeps the door alarm's status in step with arming and disarming, and
 * builds command records for turning the door alarm on. allAlarms, id and imei are inherited from
 * ConcoxDevice. The door handler and the command generator do their work inside coroutines started
 * on the caller's scope. The door handler either updates the database or writes a changelog row,
 * depending on handlerType. The command generator hands its records back through onResult and
 * leaves every command except DOOR_ALARM_ON to the base class.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context

import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmACC
import com.brirotix.motorcycle.business.alarms.AlarmArm
import com.brirotix.motorcycle.business.alarms.AlarmDoor
import com.brirotix.motorcycle.business.alarms.AlarmExternalPower
import com.brirotix.motorcycle.business.alarms.AlarmLowBattery
import com.brirotix.motorcycle.business.alarms.AlarmMovement
import com.brirotix.motorcycle.business.alarms.AlarmSOS
import com.brirotix.motorcycle.business.alarms.AlarmSpeed
import com.brirotix.motorcycle.business.changelog.ChangeableField
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.CommandDoorTrigger
import com.brirotix.motorcycle.business.commands.CommandRelay
import com.brirotix.motorcycle.business.commands.CommandSensorLevel
import com.brirotix.motorcycle.business.commands.CommandVoiceMonitor
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Open so that other models can extend it; both constructor lists are passed on to ConcoxDevice
 * unchanged.
 */
open class ConcoxF150 (deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>): ConcoxDevice(deviceRec, deviceAlarmRecList){

    override fun defineDefaultValue() {
        // Only the device type is set here; no other defaults are overridden.
        deviceType = DeviceType.F150
    }

    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     * Each command gets the context, this device and an integer that rises from 1 to 4 in
     * insertion order.
     */
    override fun supportedCommands(context: Context): MutableList<Command> {
        val commands = mutableListOf<Command>()
        commands.add(CommandRelay(context, this, 1))
        commands.add(CommandVoiceMonitor(context, this, 2))
        commands.add(CommandSensorLevel(context, this, 3))
        commands.add(CommandDoorTrigger(context, this, 4))

        return commands
    }

    /**
     * Returns a fresh list of eight alarms, each with its allowed action modes and an integer that
     * rises from 1 to 8 in insertion order.
     */
    override fun supportedAlarms(): MutableList<Alarm> {
        val alarms = mutableListOf<Alarm>()
        // SOS is the only alarm with alwaysIsOn set; arm, ACC, door and SOS start
        // with canPlaySound true, the rest with false.
        alarms.add(AlarmArm(listOf(DeviceAlarmActionMode.SMS, DeviceAlarmActionMode.SMSAndCall, DeviceAlarmActionMode.CallOnly), 1, alwaysIsOn = false, canPlaySound = true))
        // ACC, speed, low battery and SOS allow SMS only; arm, movement and external power also
        // allow SMS with call and call only.
        alarms.add(AlarmACC(listOf(DeviceAlarmActionMode.SMS), 2, alwaysIsOn = false, canPlaySound = true))
        alarms.add(AlarmDoor(listOf(DeviceAlarmActionMode.SMS, DeviceAlarmActionMode.SMSAndCall), 3, alwaysIsOn = false, canPlaySound = true))
        // Movement and speed are the only alarms that take two float values before their action
        // modes.
        alarms.add(AlarmMovement(300.0f, 999.0f, listOf(DeviceAlarmActionMode.SMS, DeviceAlarmActionMode.SMSAndCall, DeviceAlarmActionMode.CallOnly), 4, alwaysIsOn = false, canPlaySound = false))
        alarms.add(AlarmSpeed(50.0f, 200.0f, listOf(DeviceAlarmActionMode.SMS), 5, alwaysIsOn = false, canPlaySound = false))
        alarms.add(AlarmExternalPower(listOf(DeviceAlarmActionMode.SMS, DeviceAlarmActionMode.SMSAndCall, DeviceAlarmActionMode.CallOnly), 6, alwaysIsOn = false, canPlaySound = false))
        alarms.add(AlarmLowBattery(listOf(DeviceAlarmActionMode.SMS), 7, alwaysIsOn = false, canPlaySound = false))
        alarms.add(AlarmSOS(listOf(DeviceAlarmActionMode.SMS), 8, alwaysIsOn = true, canPlaySound = true))

        return alarms
    }

    // Arming turns a semi-active door alarm active; disarming turns an active one back to semi-active.
    override fun doorAlmSemiActiveHandler(
        commonCommand: COMMON_COMMAND,
        handlerType: HandlerType,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope
    ) {
        // Any command other than ARM or DISARM leaves the door alarm untouched. If allAlarms has
        // no door alarm, firstOrNull returns null and the let block is skipped.
        if (commonCommand == COMMON_COMMAND.ARM) {
            val doorAlm = allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.DOOR.value }
            doorAlm?.let { dr ->
                if (dr.activeStatus == DeviceAlarmActiveStatus.SEMIACTIVE.value)
                    when(handlerType) {
                        HandlerType.DB -> {
                            // In DB mode the in-memory status is changed inside the launched
                            // coroutine, so a caller reading the alarm right after this method
                            // returns may still see SEMIACTIVE. The same object's uniqueId and new
                            // status are then written to the database.
                            scope.launch {
                                dr.activeStatus = DeviceAlarmActiveStatus.ACTIVE.value
                                databaseViewModel.updateDeviceAlarmStatusByUniqueId(
                                    dr.uniqueId,
                                    dr.activeStatus
                                )
                            }
                        }
                        HandlerType.CHANGELOG -> {
                            // CHANGELOG mode does not touch the in-memory alarm. It only records
                            // the target status, as a string, in a changelog row stamped with the
                            // current date-time and this device's id and IMEI.
                            scope.launch {
                                val chLog = ChangeLogRec(
                                    deviceId = id,
                                    deviceIMEI = imei,
                                    fieldName = ChangeableField.DOOR_ALARM_STATUS.value,
                                    lastUpdateDT = curGregorianDtSimpleFormat(),
                                    clValue = DeviceAlarmActiveStatus.ACTIVE.value.toString()
                                )
                                databaseViewModel.insertChangeLog(chLog)
                            }
                        }
                    }
            }
        }
        else if (commonCommand == COMMON_COMMAND.DISARM){
            // This mirrors the ARM branch. Only an ACTIVE door alarm drops to SEMIACTIVE, so a
            // door alarm in any other status is left alone on disarm.
            val doorAlm = allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.DOOR.value }
            doorAlm?.let { dr ->
                if (dr.activeStatus == DeviceAlarmActiveStatus.ACTIVE.value)
                    when(handlerType) {
                        HandlerType.DB -> {
                            scope.launch {
                                dr.activeStatus = DeviceAlarmActiveStatus.SEMIACTIVE.value
                                databaseViewModel.updateDeviceAlarmStatusByUniqueId(
                                    dr.uniqueId,
                                    dr.activeStatus
                                )
                            }
                        }
                        HandlerType.CHANGELOG -> {
                            scope.launch {
                                val chLog = ChangeLogRec(
                                    deviceId = id,
                                    deviceIMEI = imei,
                                    fieldName = ChangeableField.DOOR_ALARM_STATUS.value,
                                    lastUpdateDT = curGregorianDtSimpleFormat(),
                                    clValue = DeviceAlarmActiveStatus.SEMIACTIVE.value.toString()
                                )
                                databaseViewModel.insertChangeLog(chLog)
                            }
                        }
                    }
            }
        }
    }

    /**
     * The whole body runs inside scope.launch, so this method returns before any record exists,
     * and onResult is called later from the coroutine.
     */
    override fun generateCommandRecs(command: COMMON_COMMAND,
                                     commandSendType: CommandSendType,
                                     alarmActionMode: DeviceAlarmActionMode?,
                                     data: String?,
                                     device: Device,
                                     saveCommandRecInDB: Boolean,
                                     databaseViewModel: DatabaseViewModel,
                                     scope: CoroutineScope,
                                     onResult: (List<CommandRec>) -> Unit ){
        scope.launch {
            when(command){
                COMMON_COMMAND.DOOR_ALARM_ON->{
                    // A known but not active arm alarm: send ARM first, then chain the door alarm command after it
                    val armAlarm = allAlarms.firstOrNull {it.alarmId == DeviceAlarmType.ARM.value}
                    // Example: arm alarm present with a status other than ACTIVE gives two chained
                    // records. Arm alarm already ACTIVE, or missing from allAlarms, falls through
                    // to the single door record.
                    if (armAlarm != null && armAlarm.activeStatus != DeviceAlarmActiveStatus.ACTIVE.value) {
                        // The ARM record is marked as sending now and always uses SMS, whatever
                        // alarmActionMode the caller passed. It shows the send alert but not the
                        // done alert, and carries the same data string.
                        val firstCom = CommandRec(
                            0L,
                            deviceId = device.id,
                            commandId = COMMON_COMMAND.ARM.value,
                            commandSendType = commandSendType.value,
                            sendDateTimeMs = System.currentTimeMillis(),
                            isSending = true,
                            nextCmdUniqueId = null,
                            commandData = data,
                            deviceAlarmActionMode = DeviceAlarmActionMode.SMS,
                            showSendAlert = true,
                            showDoneAlert = false
                        )
                        // createCommand returns the id the database assigned, which is stored back
                        // on the record. This branch saves both records even when
                        // saveCommandRecInDB is false.
                        firstCom.uniqueId = databaseViewModel.createCommand(firstCom)

                        // The door record waits behind the ARM record: it has no send time and
                        // isSending is false. It carries the caller's action mode and shows only
                        // the done alert, so the user is alerted once at the start of the chain
                        // and once at its end.
                        val secondCom = CommandRec(
                            0L,
                            deviceId = device.id,
                            commandId = COMMON_COMMAND.DOOR_ALARM_ON.value,
                            commandSendType = commandSendType.value,
                            sendDateTimeMs = null,
                            isSending = false,
                            nextCmdUniqueId = null,
                            commandData = data,
                            deviceAlarmActionMode = alarmActionMode,
                            showSendAlert = false,
                            showDoneAlert = true,
                        )
                        secondCom.uniqueId = databaseViewModel.createCommand(secondCom)

                        // The link needs the second record's id, so the second must be created
                        // before the first is updated. The update writes the link into the stored
                        // ARM row.
                        firstCom.nextCmdUniqueId = secondCom.uniqueId
                        databaseViewModel.updateCommandByUniqueId(firstCom)

                        // The records are returned in send order: ARM first, then DOOR_ALARM_ON.
                        onResult(listOf(firstCom, secondCom))
                    }
                    else{
                        // A single door record is sent at once and shows both the send alert and
                        // the done alert.
                        val doorAlarmCom = CommandRec(
                            0L,
                            deviceId = device.id,
                            commandId = COMMON_COMMAND.DOOR_ALARM_ON.value,
                            commandSendType = commandSendType.value,
                            sendDateTimeMs = System.currentTimeMillis(),
                            isSending = true,
                            nextCmdUniqueId = null,
                            commandData = data,
                            deviceAlarmActionMode = alarmActionMode,
                            showSendAlert = true,
                            showDoneAlert = true,
                        )

                        // When saveCommandRecInDB is false, the record is returned without being
                        // stored, and this method assigns it no uniqueId.
                        if (saveCommandRecInDB)
                            doorAlarmCom.uniqueId = databaseViewModel.createCommand(doorAlarmCom)

                        onResult(listOf(doorAlarmCom))
                    }
                }
                else ->{
                    // The base implementation receives the same scope and callback, but it is
                    // called from inside the coroutine already launched here.
                    super.generateCommandRecs(
                        command,
                        commandSendType,
                        alarmActionMode,
                        data,
                        device,
                        saveCommandRecInDB,
                        databaseViewModel,
                        scope,
                        onResult
                    )
                }
            }
        }
    }

}
