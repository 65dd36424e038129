/*
 * Turns a finished common command into at most one change-log record for a device. When a record
 * is built, it is stored and change-log posting is started. The public suspend function maps the
 * command id to a COMMON_COMMAND and picks a field and value for each command case. Alarm, arm and
 * disarm commands go to the private helper, which reads the field and value from the updated
 * device's alarm state. An unknown id, a no-op case or a null helper result writes nothing.
 */
package com.brirotix.motorcycle.business.changelog

import android.content.Context

import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.PowerSaving
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Returns null in four cases: the command maps to no alarm type, allAlarms holds no alarm with
 * that id, supportedAlarms lacks that type, or the supported alarm gives no change-log field.
 */
private fun createAlarmChangeLogRec(cmd: COMMON_COMMAND, device: Device): ChangeLogRec? {
    val type = DeviceAlarmType.fromCommandType(cmd)
    // A null type skips the search, so deviceAlarm is also null and the helper returns null.
    val deviceAlarm = type?.let { device.allAlarms.firstOrNull { it.alarmId == type.value } }

    return if (deviceAlarm != null) {
        // The supported alarm is matched by comparing its type value with the alarmId found in
        // allAlarms, so both lists must use the same id numbering.
        device.supportedAlarms().firstOrNull { it.type.value == deviceAlarm.alarmId }?.let {
            // The logged value comes from the device's stored activeStatus and actionMode, not
            // from the ON or OFF in the command. updatedDevice must therefore already reflect the
            // command.
            val newValue = changeLogNewValueAlarms(deviceAlarm.activeStatus, deviceAlarm.actionMode, null)
            it.convertToChangeLogField()?.let { field ->
                ChangeLogRec(
                    deviceId = device.id,
                    deviceIMEI = device.imei,
                    fieldName = field.value,
                    lastUpdateDT = curGregorianDtSimpleFormat(),
                    clValue = newValue
                )
            }
        }
    } else null
}
/**
 * commandRec supplies the command id and, for vibration sensitivity, its data. The scope and view
 * models are passed on to the handler and to posting.
 */
suspend fun createChangeLogByCommonCommand(commandRec: CommandRec, updatedDevice: Device, scope: CoroutineScope, databaseViewModel: DatabaseViewModel, apiViewModel: ApiViewModel, context: Context) {
    // An id that COMMON_COMMAND.from cannot map ends the call with nothing stored or posted.
    val cmd = COMMON_COMMAND.from(commandRec.commandId) ?: return
    // Stays null for the no-op cases and for failed lookups, and then the final block is skipped.
    var changeLogRec: ChangeLogRec? = null

    when (cmd) {

        COMMON_COMMAND.LOW_BATTERY_ALARM_ON,
        COMMON_COMMAND.LOW_BATTERY_ALARM_OFF,
        COMMON_COMMAND.SPEED_ALARM_ON,
        COMMON_COMMAND.SPEED_ALARM_OFF,
        COMMON_COMMAND.ACC_ALARM_ON,
        COMMON_COMMAND.ACC_ALARM_OFF,
        COMMON_COMMAND.POWER_ALARM_ON,
        COMMON_COMMAND.POWER_ALARM_OFF,
        COMMON_COMMAND.MOVEMENT_ALARM_ON,
        COMMON_COMMAND.MOVEMENT_ALARM_OFF,
        COMMON_COMMAND.DOOR_ALARM_ON,
        COMMON_COMMAND.DOOR_ALARM_OFF,
        COMMON_COMMAND.NO_GPS_ON,
        COMMON_COMMAND.NO_GPS_OFF,
        COMMON_COMMAND.TAMPER_ALARM_ON,
        COMMON_COMMAND.TAMPER_ALARM_OFF,
        COMMON_COMMAND.SHARP_TURN_ON,
        COMMON_COMMAND.SHARP_TURN_OFF -> {

            // ON and OFF variants share one path, because the helper reads the result from the
            // device state.
            changeLogRec = createAlarmChangeLogRec(cmd, updatedDevice)
        }
        COMMON_COMMAND.ARM,
        COMMON_COMMAND.DISARM -> {
            // Arm and disarm are logged the same way as the other alarms.
            changeLogRec = createAlarmChangeLogRec(cmd, updatedDevice)
            // Runs even when the helper returned null, using the CHANGELOG handler type and this
            // call's scope.
            updatedDevice.doorAlmSemiActiveHandler(cmd, Device.HandlerType.CHANGELOG, databaseViewModel, scope)
        }
        // WORKING_STATUS is logged as "1" for voice-monitor mode and as "0" for tracking mode.
        COMMON_COMMAND.SET_MODE_VOICE_MONITOR ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.WORKING_STATUS.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "1"
            )
        COMMON_COMMAND.SET_MODE_TRACKING ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.WORKING_STATUS.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "0"
            )
        // A null commandData, or a level that SensorLevel.from does not recognise, builds no
        // record. Non-numeric data makes Integer.parseInt throw NumberFormatException out of this
        // function.
        COMMON_COMMAND.ACTIVE_BY_VIBRATION ->
            commandRec.commandData?.let { commandData ->
                SensorLevel.from(Integer.parseInt(commandData))?.let {
                    // For example, commandData "2" is parsed to 2. If SensorLevel.from(2) returns
                    // a level, clValue is that level's value as a string.
                    changeLogRec = ChangeLogRec(
                        deviceId = updatedDevice.id,
                        deviceIMEI = updatedDevice.imei,
                        fieldName = ChangeableField.SENSOR_LEVEL.value,
                        lastUpdateDT = curGregorianDtSimpleFormat(),
                        clValue = it.value.toString()
                    )
                }
            }
        // RELAY_STATUS is logged as "1" for a relay cutoff and as "0" for a relay resume.
        COMMON_COMMAND.RELAY_CUTOFF ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.RELAY_STATUS.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "1"
            )
        COMMON_COMMAND.RELAY_RESUME ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.RELAY_STATUS.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "0"
            )
        // PREVENT_SHUTDOWN_STATUS is logged as "1" when turned on and as "0" when turned off.
        COMMON_COMMAND.PREVENT_SHUTDOWN_ON ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.PREVENT_SHUTDOWN_STATUS.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "1"
            )
        COMMON_COMMAND.PREVENT_SHUTDOWN_OFF ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.PREVENT_SHUTDOWN_STATUS.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "0"
            )

        // POWER_SAVING_MODE stores a PowerSaving value as a string: OPTIMIZED for start, NORMAL
        // for stop, SEMI_OPTIMIZED for semi.
        COMMON_COMMAND.START_POWER_SAVING_M8 ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.POWER_SAVING_MODE.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = PowerSaving.OPTIMIZED.value.toString()
            )
        COMMON_COMMAND.STOP_POWER_SAVING_M8 ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.POWER_SAVING_MODE.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = PowerSaving.NORMAL.value.toString()
            )
        COMMON_COMMAND.SEMI_POWER_SAVING_M8 ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.POWER_SAVING_MODE.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = PowerSaving.SEMI_OPTIMIZED.value.toString()
            )

        // SMS_MODE is logged as "0" when GPRS mode is enabled and as "1" when SMS mode is enabled.
        COMMON_COMMAND.ENABLE_GPRS_MODE ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.SMS_MODE.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "0"
            )
        COMMON_COMMAND.ENABLE_SMS_MODE ->
            changeLogRec = ChangeLogRec(
                deviceId = updatedDevice.id,
                deviceIMEI = updatedDevice.imei,
                fieldName = ChangeableField.SMS_MODE.value,
                lastUpdateDT = curGregorianDtSimpleFormat(),
                clValue = "1"
            )

        // These commands are listed on purpose and produce no change-log record.
        COMMON_COMMAND.NONE,
        COMMON_COMMAND.DOOR_CLOSE,
        COMMON_COMMAND.DOOR_OPEN,
        COMMON_COMMAND.SET_DOOR_TRIGGER,
        COMMON_COMMAND.POLL,
        COMMON_COMMAND.GET_BATTERY_PERCENT,
        COMMON_COMMAND.STOP_SOS_ALARM,
        COMMON_COMMAND.SET_PROTOCOL,
        COMMON_COMMAND.NO_FIX,
        COMMON_COMMAND.FIX_NORMAL,
        COMMON_COMMAND.FIX_LIVE,
        COMMON_COMMAND.SIMCARD_CREDIT -> {
        }

    }
    // insertChangeLog is called before postChangeLog, and neither is called when no record was
    // built.
    changeLogRec?.let {
        databaseViewModel.insertChangeLog(it)
        postChangeLog(databaseViewModel, apiViewModel, scope, context)
    }
}
