/*
 * Turns a common command for a device, identified by IMEI, into a change log entry recording which
 * setting changed and its new value. createChangeLogByCommonCommand picks the field and value for
 * each command, and hands alarm on/off commands to createAlarmChangeLogRec, which reads the alarm
 * stored for that IMEI through AlarmRepository. A resulting record is added through
 * ChangeLogRepository and ChangeLogDbPlugin is then notified. Any case that yields null writes
 * nothing.
 */
package com.brirotix.motorcycle.business.commandHandler

import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.changelog.ChangeLogDbPlugin
import com.brirotix.motorcycle.database.changelog.ChangeLogRec
import com.brirotix.motorcycle.database.changelog.ChangeLogRepository
import com.brirotix.motorcycle.helper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.ChangeableField
import com.brirotix.motorcycle.model.changeLogNewValueAlarms
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.PowerSaving
import com.brirotix.motorcycle.model.SensorLevel

suspend fun createChangeLogByCommonCommand(imei:String,commonCommand: CommonCommand,commandData:String?,alarmActionMode: AlarmActionMode?){
    // Each branch yields a record stamped with the current time, or null. Commands not listed fall
    // to the else branch and are not logged.
    val changeLogRec: ChangeLogRec? = when(commonCommand) {
        // For these alarm commands, a record is built only when alarmActionMode is non-null. The
        // value comes from the stored alarm, not from the command itself.
        CommonCommand.ARM, CommonCommand.DISARM, CommonCommand.LOW_BATTERY_ALARM_ON, CommonCommand.LOW_BATTERY_ALARM_OFF,
        CommonCommand.SPEED_ALARM_ON, CommonCommand.SPEED_ALARM_OFF, CommonCommand.ACC_ALARM_ON, CommonCommand.ACC_ALARM_OFF,
        CommonCommand.POWER_ALARM_ON, CommonCommand.POWER_ALARM_OFF, CommonCommand.MOVEMENT_ALARM_ON, CommonCommand.MOVEMENT_ALARM_OFF,
        CommonCommand.DOOR_ALARM_ON, CommonCommand.DOOR_ALARM_OFF, CommonCommand.NO_GPS_ON, CommonCommand.NO_GPS_OFF,
        CommonCommand.TAMPER_ALARM_ON, CommonCommand.TAMPER_ALARM_OFF, CommonCommand.SHARP_TURN_ON, CommonCommand.SHARP_TURN_OFF
        ->  if (alarmActionMode!= null) createAlarmChangeLogRec(imei,commonCommand,alarmActionMode) else null

        // WORKING_STATUS is written as "1" for voice monitor mode and "0" for tracking mode on the
        // next line.
        CommonCommand.SET_MODE_VOICE_MONITOR-> ChangeLogRec(imei = imei,fieldId = ChangeableField.WORKING_STATUS.value, changeDT = curGregorianDtSimpleFormat() , newValue = "1")
        CommonCommand.SET_MODE_TRACKING->ChangeLogRec(imei = imei,fieldId = ChangeableField.WORKING_STATUS.value, changeDT = curGregorianDtSimpleFormat() , newValue = "0")
        CommonCommand.ACTIVE_BY_VIBRATION->
            if (commandData!=null)  {
                    // commandData must parse as a decimal integer, for example "3" gives 3. If
                    // SensorLevel.from returns null, no record is made.
                    val sl=SensorLevel.from(commandData.toInt())
                if (sl!= null) ChangeLogRec(imei = imei,fieldId = ChangeableField.SENSOR_LEVEL.value, changeDT = curGregorianDtSimpleFormat() , newValue = sl.value.toString())
                else null
            } else null

        // RELAY_STATUS is "1" after cutoff and "0" after resume.
        CommonCommand.RELAY_CUTOFF->ChangeLogRec(imei = imei,fieldId = ChangeableField.RELAY_STATUS.value, changeDT = curGregorianDtSimpleFormat() , newValue = "1")
        CommonCommand.RELAY_RESUME->ChangeLogRec(imei = imei,fieldId = ChangeableField.RELAY_STATUS.value, changeDT = curGregorianDtSimpleFormat() , newValue = "0")

        // PREVENT_SHUTDOWN_STATUS is "1" when turned on and "0" when turned off.
        CommonCommand.PREVENT_SHUTDOWN_ON->ChangeLogRec(imei = imei,fieldId = ChangeableField.PREVENT_SHUTDOWN_STATUS.value, changeDT = curGregorianDtSimpleFormat() , newValue = "1")
        CommonCommand.PREVENT_SHUTDOWN_OFF->ChangeLogRec(imei = imei,fieldId = ChangeableField.PREVENT_SHUTDOWN_STATUS.value, changeDT = curGregorianDtSimpleFormat() , newValue = "0")

        // Each of the three M8 power saving commands stores the numeric value of a PowerSaving
        // entry as text.
        CommonCommand.START_POWER_SAVING_M8->ChangeLogRec(imei = imei,fieldId = ChangeableField.POWER_SAVING_MODE.value, changeDT = curGregorianDtSimpleFormat() , newValue = PowerSaving.OPTIMIZED.value.toString())
        CommonCommand.STOP_POWER_SAVING_M8->ChangeLogRec(imei = imei,fieldId = ChangeableField.POWER_SAVING_MODE.value, changeDT = curGregorianDtSimpleFormat() , newValue = PowerSaving.NORMAL.value.toString())
        CommonCommand.SEMI_POWER_SAVING_M8->ChangeLogRec(imei = imei,fieldId = ChangeableField.POWER_SAVING_MODE.value, changeDT = curGregorianDtSimpleFormat() , newValue = PowerSaving.SEMI_OPTIMIZED.value.toString())

        // SMS_MODE is "0" when GPRS mode is enabled and "1" when SMS mode is enabled.
        CommonCommand.ENABLE_GPRS_MODE->ChangeLogRec(imei = imei,fieldId = ChangeableField.SMS_MODE.value,changeDT = curGregorianDtSimpleFormat() , newValue = "0")
        CommonCommand.ENABLE_SMS_MODE->ChangeLogRec(imei = imei,fieldId = ChangeableField.SMS_MODE.value, changeDT = curGregorianDtSimpleFormat() , newValue = "1")
        else ->null
    }
    // The record is stored first and the notification is raised only after that. A null record
    // skips both steps.
    changeLogRec?.run{
        ChangeLogRepository().addRecord(changeLogRec)
        ChangeLogDbPlugin.notifyNewChangelogIsReadyToPost()
    }


}

// Builds the change log entry from the alarm currently stored for this device
private suspend fun createAlarmChangeLogRec(imei:String, commonCommand: CommonCommand,alarmActionMode: AlarmActionMode):ChangeLogRec?{
        // Commands with no matching AlarmType, or alarm types without a changeable field on the
        // next line, produce no record.
        val alrm = AlarmType.fromCommandType(commonCommand)?:return null
        val f=alrm.changeableField?: return null
        // Only the first stored alarm matching this IMEI and alarm id is used. An empty result
        // returns null.
        val l= AlarmRepository().getAlarmByImeiAndId(imei,alrm.value)
        val rec = l.firstOrNull() ?: return null
        // The new value is built from the stored alarm's activity and action mode, with null as
        // the third argument.
        return  ChangeLogRec(imei = imei,fieldId = f.value, changeDT = curGregorianDtSimpleFormat() ,
                newValue = changeLogNewValueAlarms(rec.activity, rec.actionMode, null))
}
