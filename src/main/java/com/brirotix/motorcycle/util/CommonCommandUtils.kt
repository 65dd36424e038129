/*
 * Turns device commands into user-facing text, resolving each COMMON_COMMAND to a localized string
 * resource through the given Context. getWaitingMessage builds the text shown while a command is
 * in progress. If the command maps to a DeviceAlarmType, it joins an activation-status word with
 * an alarm title, both from AlarmUtils. Any other command falls back to
 * getCommonCommandReadableTitle. getCommonCommandSuccessfulMessage gives the text for a finished
 * command, and both mappers return an empty string rather than null for commands without text.
 */
package com.brirotix.motorcycle.util

import android.content.Context

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

/**
 * A null cmdType skips the whole let block and yields "" through the outer elvis, so the result is
 * never null.
 */
fun getWaitingMessage(context: Context, cmdType: COMMON_COMMAND?) = cmdType?.let {
    val devAlarmType = DeviceAlarmType.fromCommandType(cmdType)
    // If DeviceAlarmType.fromCommandType returns null, this let is skipped and the elvis below
    // picks the readable title. The block itself always returns a string template, so the elvis is
    // reached only through that null.
    devAlarmType?.let {
        // The status and the alarm type are both derived from the same cmdType, so the two words
        // in the message describe one command.
        val status = DeviceAlarmActiveStatus.fromCommandType(cmdType)
        val statusString = AlarmUtils.getAlarmActivationStatusString(context, status)
        // devAlarmType is already non-null inside this block, so this safe call always runs its
        // lambda.
        val typeString = devAlarmType?.let { de -> AlarmUtils.getDeviceAlarmReadableTitle(context, de) }
        "$statusString $typeString"
    } ?: getCommonCommandReadableTitle(context, cmdType)
}?: ""

/**
 * The when has no else branch, so it must cover every COMMON_COMMAND constant. Adding a constant
 * stops this from compiling until it gets a branch here.
 */
fun getCommonCommandSuccessfulMessage(context: Context, command: COMMON_COMMAND) = when (command) {
    COMMON_COMMAND.ARM -> context.getString(R.string.armSuccessful)
    COMMON_COMMAND.DISARM -> context.getString(R.string.disarmSuccessful)
    COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> context.getString(R.string.lowBatteryOnSuccessful)
    COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> context.getString(R.string.lowBatteryOffSuccessful)
    COMMON_COMMAND.SPEED_ALARM_ON -> context.getString(R.string.speedOnSuccessful)
    COMMON_COMMAND.SPEED_ALARM_OFF -> context.getString(R.string.speedOffSuccessful)
    COMMON_COMMAND.ACC_ALARM_ON -> context.getString(R.string.accOnSuccessful)
    COMMON_COMMAND.ACC_ALARM_OFF -> context.getString(R.string.accOffSuccessful)
    COMMON_COMMAND.POWER_ALARM_ON -> context.getString(R.string.extPowerOnSuccessful)
    COMMON_COMMAND.POWER_ALARM_OFF -> context.getString(R.string.extPowerOffSuccessful)
    COMMON_COMMAND.MOVEMENT_ALARM_ON -> context.getString(R.string.moveAlmOnSuccessful)
    COMMON_COMMAND.MOVEMENT_ALARM_OFF -> context.getString(R.string.moveAlmOffSuccessful)
    COMMON_COMMAND.DOOR_ALARM_ON -> context.getString(R.string.doorAlmOnSuccessful)
    COMMON_COMMAND.DOOR_ALARM_OFF -> context.getString(R.string.doorAlmOffSuccessful)
    COMMON_COMMAND.DOOR_CLOSE -> context.getString(R.string.doorClosed)
    COMMON_COMMAND.DOOR_OPEN -> context.getString(R.string.doorOpened)
    COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> context.getString(R.string.monitorModeSuccessful)
    COMMON_COMMAND.SET_MODE_TRACKING -> context.getString(R.string.trackingModeSuccessful)
    COMMON_COMMAND.SET_DOOR_TRIGGER -> context.getString(R.string.doorCalibrationSuccessful)
    COMMON_COMMAND.ACTIVE_BY_VIBRATION -> context.getString(R.string.sensorLevelSuccessful)
    COMMON_COMMAND.NO_GPS_ON -> context.getString(R.string.noGpsOnSuccessful)
    COMMON_COMMAND.NO_GPS_OFF -> context.getString(R.string.noGpsOffSuccessful)
    COMMON_COMMAND.RELAY_CUTOFF -> context.getString(R.string.relayCutOffSuccessful)
    COMMON_COMMAND.RELAY_RESUME -> context.getString(R.string.relayResumeSuccessful)
    COMMON_COMMAND.TAMPER_ALARM_ON -> context.getString(R.string.tamperAlmOnSuccessful)
    COMMON_COMMAND.TAMPER_ALARM_OFF -> context.getString(R.string.tamperAlmOffSuccessful)
    COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> context.getString(R.string.preventShutdownOnSuccessful)
    COMMON_COMMAND.PREVENT_SHUTDOWN_OFF -> context.getString(R.string.preventShutdownOffSuccessful)
    COMMON_COMMAND.START_POWER_SAVING_M8 -> context.getString(R.string.powerSavingOnSuccessful)
    COMMON_COMMAND.STOP_POWER_SAVING_M8 -> context.getString(R.string.powerSavingOffSuccessful)
    COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> context.getString(R.string.semiPowerSavingOnSuccessful)
    COMMON_COMMAND.SHARP_TURN_ON -> context.getString(R.string.sharpTurnAlmOnSuccessful)
    COMMON_COMMAND.SHARP_TURN_OFF -> context.getString(R.string.sharpTurnAlmOffSuccessful)
    COMMON_COMMAND.POLL -> context.getString(R.string.locationUpdated)
    COMMON_COMMAND.STOP_SOS_ALARM -> context.getString(R.string.stopSosAlarmSuccessful)
    COMMON_COMMAND.FIX_LIVE -> context.getString(R.string.liveStarted)
    COMMON_COMMAND.FIX_NORMAL -> context.getString(R.string.liveEnded)
    COMMON_COMMAND.ENABLE_GPRS_MODE -> context.getString(R.string.gprsModeSuccess)
    COMMON_COMMAND.ENABLE_SMS_MODE -> context.getString(R.string.smsModeSuccess)

    // These commands have no success text and return an empty string, so a caller receives "" for
    // NONE, GET_BATTERY_PERCENT, SIMCARD_CREDIT, SET_PROTOCOL and NO_FIX.
    COMMON_COMMAND.NONE -> ""
    COMMON_COMMAND.GET_BATTERY_PERCENT -> ""
    COMMON_COMMAND.SIMCARD_CREDIT -> ""
    COMMON_COMMAND.SET_PROTOCOL -> ""
    COMMON_COMMAND.NO_FIX -> ""
}

/**
 * Unlike the success mapper, this when ends in else, so any command without a branch returns ""
 * instead of failing to compile. That covers ARM, DISARM, POLL and the alarm on/off commands. In
 * getWaitingMessage, such a command yields "" unless DeviceAlarmType maps it first.
 */
fun getCommonCommandReadableTitle(
    context: Context,
    command: COMMON_COMMAND,
): String = when (command) {
    COMMON_COMMAND.DOOR_CLOSE -> context.getString(R.string.loadingMsgDoorClose)
    COMMON_COMMAND.DOOR_OPEN -> context.getString(R.string.loadingMsgDoorOpen)
    COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> context.getString(R.string.loadingMsgVoiceMonitor)
    COMMON_COMMAND.SET_MODE_TRACKING -> context.getString(R.string.loadingMsgTrackingMonitor)
    COMMON_COMMAND.SET_DOOR_TRIGGER -> context.getString(R.string.loadingMsgDoorTrigger)
    COMMON_COMMAND.ACTIVE_BY_VIBRATION -> context.getString(R.string.loadingMsgSensorLevel)
    COMMON_COMMAND.RELAY_CUTOFF -> context.getString(R.string.loadingMsgRelayCutOff)
    COMMON_COMMAND.RELAY_RESUME -> context.getString(R.string.loadingMsgRelayResume)
    COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> context.getString(R.string.loadingMsgPreventShutdownOn)
    COMMON_COMMAND.PREVENT_SHUTDOWN_OFF ->
        context.getString(R.string.loadingMsgPreventShutdownOff)
    // START, STOP and SEMI power saving share one loading message, so the waiting text does not
    // tell the three apart, while their success messages differ.
    COMMON_COMMAND.START_POWER_SAVING_M8 -> context.getString(R.string.loadingMsgPowerSaving)
    COMMON_COMMAND.STOP_POWER_SAVING_M8 -> context.getString(R.string.loadingMsgPowerSaving)
    COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> context.getString(R.string.loadingMsgPowerSaving)
    COMMON_COMMAND.STOP_SOS_ALARM -> context.getString(R.string.loadingMsgStopSos)
    COMMON_COMMAND.FIX_LIVE -> context.getString(R.string.loadingMsgStartLive)
    COMMON_COMMAND.FIX_NORMAL -> context.getString(R.string.loadingMsgStopLive)
    COMMON_COMMAND.ENABLE_GPRS_MODE -> context.getString(R.string.loadingMsgGprsMode)
    COMMON_COMMAND.ENABLE_SMS_MODE -> context.getString(R.string.loadingMsgSmsMode)
    // GET_BATTERY_PERCENT gets a loading message here, but its success message is the empty
    // string.
    COMMON_COMMAND.GET_BATTERY_PERCENT -> context.getString(R.string.loadingMsgGetBatteryPercent)
    else -> ""
}
