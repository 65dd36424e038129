/*
 * Turns a device command into a command record and hands it to onResult. Commands with no record
 * get null, and every other branch passes a one-element list. When saveCommandRecInDB is true, the
 * record is stored through databaseViewModel before onResult runs, so the caller sees the database
 * id in uniqueId. The ARM, DISARM and alarm-toggle branches build the same record. FIX_NORMAL and
 * FIX_LIVE drop the payload and turn the alerts off.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

/**
 * onResult is called synchronously, at most once per call. A command value that matches no branch
 * below produces no callback at all.
 */
suspend fun generateCommandRec(command: COMMON_COMMAND, onResult: (List<CommandRec>?) -> Unit, device: Device, commandSendType: CommandSendType, data: String?,
                               alarmActionMode:DeviceAlarmActionMode? , saveCommandRecInDB:Boolean, databaseViewModel: DatabaseViewModel) {

    // Each branch calls onResult itself, and the when returns nothing.
    when(command){
        COMMON_COMMAND.NO_FIX,COMMON_COMMAND.DOOR_CLOSE,
        COMMON_COMMAND.NONE,COMMON_COMMAND.ENABLE_GPRS_MODE,COMMON_COMMAND.ENABLE_SMS_MODE,
        COMMON_COMMAND.STOP_SOS_ALARM,COMMON_COMMAND.DOOR_ALARM_ON,COMMON_COMMAND.SET_PROTOCOL,
        COMMON_COMMAND.DOOR_ALARM_ON,COMMON_COMMAND.DOOR_OPEN ,COMMON_COMMAND.SET_MODE_VOICE_MONITOR,
        COMMON_COMMAND.SET_MODE_TRACKING
        -> {
            // Null tells the caller there is nothing to send or store for these commands, so no
            // database write happens here.
            onResult(null)
        }


        COMMON_COMMAND.ARM->{
            // The record is stamped with the current time and keeps the caller's data and
            // alarmActionMode, which the FIX branch discards.
            val mCommandRec = CommandRec(
                0,
                device.id,
                command.value,
                commandSendType.value,
                System.currentTimeMillis(), true, null, data, alarmActionMode ,true,true)

            val list = ArrayList<CommandRec>()

            // When saving, createCommand returns the new row id. It is written back into uniqueId
            // before the list is built, so later updates can target that row.
            if (saveCommandRecInDB){
                val id = databaseViewModel.createCommand(mCommandRec)
                mCommandRec.uniqueId = id.toLong()
            }
            list.add(mCommandRec)

            onResult(list)

        }

        COMMON_COMMAND.DISARM->{
            val mCommandRec = CommandRec(
                0,
                device.id,
                command.value,
                commandSendType.value,
                System.currentTimeMillis(), true, null, data, alarmActionMode,true,true)
            // DISARM saves before creating the list rather than after, but the caller still gets
            // the record with its id already set.
            if (saveCommandRecInDB){
                val id = databaseViewModel.createCommand(mCommandRec)
                mCommandRec.uniqueId = id.toLong()
            }

            val list = ArrayList<CommandRec>()
            list.add(mCommandRec)

            onResult(list)

        }

        // Alarm on/off toggles, relay, power-saving, polling and credit queries all build the same
        // record as ARM. The only difference is command.value.
        COMMON_COMMAND.LOW_BATTERY_ALARM_ON, COMMON_COMMAND.LOW_BATTERY_ALARM_OFF,
        COMMON_COMMAND.SPEED_ALARM_ON, COMMON_COMMAND.SPEED_ALARM_OFF,COMMON_COMMAND.ACC_ALARM_ON,
        COMMON_COMMAND.ACC_ALARM_OFF,COMMON_COMMAND.POWER_ALARM_ON,COMMON_COMMAND.POWER_ALARM_OFF,
        COMMON_COMMAND.MOVEMENT_ALARM_ON, COMMON_COMMAND.MOVEMENT_ALARM_OFF, COMMON_COMMAND.DOOR_ALARM_OFF,
        COMMON_COMMAND.SET_DOOR_TRIGGER,
        COMMON_COMMAND.ACTIVE_BY_VIBRATION ,COMMON_COMMAND.RELAY_CUTOFF, COMMON_COMMAND.RELAY_RESUME,
        COMMON_COMMAND.NO_GPS_ON,COMMON_COMMAND.NO_GPS_OFF,COMMON_COMMAND.TAMPER_ALARM_ON,
        COMMON_COMMAND.TAMPER_ALARM_OFF,COMMON_COMMAND.PREVENT_SHUTDOWN_ON,COMMON_COMMAND.PREVENT_SHUTDOWN_OFF,
        COMMON_COMMAND.GET_BATTERY_PERCENT, COMMON_COMMAND.START_POWER_SAVING_M8,
        COMMON_COMMAND.STOP_POWER_SAVING_M8, COMMON_COMMAND.SEMI_POWER_SAVING_M8,
        COMMON_COMMAND.SHARP_TURN_ON,COMMON_COMMAND.SHARP_TURN_OFF,COMMON_COMMAND.POLL,COMMON_COMMAND.SIMCARD_CREDIT
        ->
        {
            val mCommandRec = CommandRec(
                0,
                device.id,
                command.value,
                commandSendType.value,
                System.currentTimeMillis(), true, null, data, alarmActionMode, true, true)

            if (saveCommandRecInDB){
                val id = databaseViewModel.createCommand(mCommandRec)
                mCommandRec.uniqueId = id.toLong()
            }

            val list = ArrayList<CommandRec>()
            list.add(mCommandRec)

            onResult(list)
        }

        COMMON_COMMAND.FIX_NORMAL,COMMON_COMMAND.FIX_LIVE
        ->{
            // data and alarmActionMode are ignored here even when supplied, and showSendAlert and
            // showDoneAlert are both false.
            val mCommandRec = CommandRec(
                0,
                device.id,
                command.value,
                commandSendType.value,
                System.currentTimeMillis(), true, null, null, null, showSendAlert = false, showDoneAlert = false)

            if (saveCommandRecInDB){
                val id = databaseViewModel.createCommand(mCommandRec)
                mCommandRec.uniqueId = id.toLong()
            }

            val list = ArrayList<CommandRec>()
            list.add(mCommandRec)

            onResult(list)


        }
    }
}
