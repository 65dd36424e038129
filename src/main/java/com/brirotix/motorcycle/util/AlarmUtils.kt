/*
 * Turns device alarm enums and Alarm records into user-facing text, unit labels and drawable ids
 * by looking up resources through a Context. The parameter-title and receive-type helpers both
 * reuse getDeviceAlarmReadableTitle for the alarm's type. Only SPEED and MOVEMENT get range
 * descriptions, units and threshold wording; the other types give an empty string in those
 * helpers. Nothing is cached, so each call reads resources again and follows the Context's current
 * locale.
 */
package com.brirotix.motorcycle.util

import android.content.Context

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmParameterType
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.AlarmSoundFileType
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

import kotlin.math.roundToInt

/**
 * A stateless singleton: every function here is a lookup with no side effects, so calls can happen
 * in any order.
 */
object AlarmUtils {
    /**
     * This when has no else, so adding a DeviceAlarmType constant stops compilation here until it
     * gets a title; the same holds for the unit, icon and range helpers below.
     */
    fun getDeviceAlarmReadableTitle(context: Context, type: DeviceAlarmType): String {
        return when (type) {
            DeviceAlarmType.ARM -> context.getString(R.string.alarmArm)
            DeviceAlarmType.SPEED -> context.getString(R.string.alarmSpeed)
            DeviceAlarmType.LOW_BATTERY -> context.getString(R.string.alarmLowBattery)
            DeviceAlarmType.EXTERNAL_POWER -> context.getString(R.string.alarmExPower)
            DeviceAlarmType.ACC -> context.getString(R.string.alarmACC)
            DeviceAlarmType.MOVEMENT -> context.getString(R.string.alarmMovement)
            DeviceAlarmType.DOOR -> context.getString(R.string.alarmDoor)
            DeviceAlarmType.NO_GPS -> context.getString(R.string.alarmNoGPS)
            DeviceAlarmType.TAMPER -> context.getString(R.string.alarmTamper)
            DeviceAlarmType.SHARP_TURN -> context.getString(R.string.alarmSharpTurn)
            DeviceAlarmType.SOS -> context.getString(R.string.soshelpTitle)
        }
    }

    fun getDeviceAlarmParamUnitMoreInfo(context: Context, alarm: Alarm): String {

        return when (alarm.type) {
            DeviceAlarmType.ARM -> ""
            DeviceAlarmType.SPEED -> {
                // The resource text must contain the literal placeholders "min" and "max", and
                // replace swaps every occurrence, including any inside other words. Bounds are
                // rounded first, e.g. minValue 19.6 becomes "20", and a null bound becomes an
                // empty string. The whole result, resource text included, then goes through
                // toFarsiDigits.
                context.getString(R.string.speedAlarmValidRangeDesc)
                    .replace("min", alarm.minValue?.roundToInt()
                        ?.toString() ?: "")
                    .replace("max", alarm.maxValue?.roundToInt()
                        ?.toString() ?: "").toFarsiDigits()
            }
            DeviceAlarmType.LOW_BATTERY -> ""
            DeviceAlarmType.EXTERNAL_POWER -> ""
            DeviceAlarmType.ACC -> ""
            DeviceAlarmType.MOVEMENT -> {
                // Uses the same placeholder scheme as SPEED, but with the distance range resource.
                context.getString(R.string.distanceAlarmValidRangeDesc)
                    .replace("min", alarm.minValue?.roundToInt()
                        ?.toString() ?: "")
                    .replace("max", alarm.maxValue?.roundToInt()
                        ?.toString() ?: "").toFarsiDigits()
            }
            DeviceAlarmType.DOOR -> ""
            DeviceAlarmType.NO_GPS -> ""
            DeviceAlarmType.TAMPER -> ""
            DeviceAlarmType.SHARP_TURN -> ""
            DeviceAlarmType.SOS -> ""
        }
    }

    fun getDeviceAlarmReadableParameterTitle(context: Context, alarm: Alarm): String {
        // An alarm whose valueType is not isNumber has no parameter title, so callers get an empty
        // string instead of a label.
        if(alarm.valueType != AlarmParameterType.isNumber)
            return ""

        // A numeric alarm of any type other than SPEED or MOVEMENT gets an empty part1, so the
        // result starts with a space followed by the type title.
        val part1 = when (alarm.type) {
            DeviceAlarmType.SPEED -> context.getString(R.string.speedThrForReceivingTitlePart1)
            DeviceAlarmType.MOVEMENT -> context.getString(R.string.distanceThrForReceivingTitlePart1)
            else -> ""
        }
        val part2 = getDeviceAlarmReadableTitle(context, alarm.type)

        return "$part1 $part2"
    }

    fun getDeviceAlarmReceiveTypeTitle(context: Context, alarm: Alarm): String {
        val title1 = context.getString(R.string.receiveType)
        // A numeric alarm uses the generic alarm word, while any other alarm uses its type's own
        // title; either way the result ends with a colon.
        val title2 = if(alarm.valueType == AlarmParameterType.isNumber)
            context.getString(R.string.alarm)
        else
            getDeviceAlarmReadableTitle(context, alarm.type)
        return "$title1 $title2:"
    }

    /**
     * Only SPEED and MOVEMENT have units, which matches the types that get range descriptions
     * above.
     */
    fun getDeviceAlarmParamUnitDesc(context: Context, type: DeviceAlarmType): String {
        return when (type) {
            DeviceAlarmType.ARM -> ""
            DeviceAlarmType.SPEED -> context.getString(R.string.speedUnit)
            DeviceAlarmType.LOW_BATTERY -> ""
            DeviceAlarmType.EXTERNAL_POWER -> ""
            DeviceAlarmType.ACC -> ""
            DeviceAlarmType.MOVEMENT -> context.getString(R.string.distanceUnit)
            DeviceAlarmType.DOOR -> ""
            DeviceAlarmType.NO_GPS -> ""
            DeviceAlarmType.TAMPER -> ""
            DeviceAlarmType.SHARP_TURN -> ""
            DeviceAlarmType.SOS -> ""
        }
    }

    /**
     * Returns a drawable resource id; SHARP_TURN and SOS use the alert and add_sos drawables
     * instead of alarm_-prefixed ones.
     */
    fun getDeviceAlarmIcon(type: DeviceAlarmType): Int {
        return when (type) {
            DeviceAlarmType.ARM -> R.drawable.alarm_arm
            DeviceAlarmType.SPEED -> R.drawable.alarm_speed
            DeviceAlarmType.LOW_BATTERY -> R.drawable.alarm_lowbatt
            DeviceAlarmType.EXTERNAL_POWER -> R.drawable.alarm_expower
            DeviceAlarmType.ACC -> R.drawable.alarm_acc
            DeviceAlarmType.MOVEMENT -> R.drawable.alarm_movement
            DeviceAlarmType.DOOR -> R.drawable.alarm_door
            DeviceAlarmType.NO_GPS -> R.drawable.alarm_nogps
            DeviceAlarmType.TAMPER -> R.drawable.alarm_tamper
            DeviceAlarmType.SHARP_TURN -> R.drawable.alert
            DeviceAlarmType.SOS -> R.drawable.add_sos
        }
    }

    fun getDeviceAlarmActionModeReadableText(context: Context, actionMode: DeviceAlarmActionMode): String {
        return when (actionMode) {
            // NONE maps to an empty string, so no action label is shown.
            DeviceAlarmActionMode.NONE -> ""
            DeviceAlarmActionMode.SMS -> context.getString(R.string.sms)
            DeviceAlarmActionMode.SMSAndCall -> context.getString(R.string.smsAndCall)
            DeviceAlarmActionMode.CallOnly -> context.getString(R.string.callOnly)
        }
    }

    /**
     * The else branch returns an empty string for any sound type other than DEFAULT and
     * USER_SELECT.
     */
    fun getSoundFileTypeString(context: Context, soundType: AlarmSoundFileType): String {
        return when(soundType) {
            AlarmSoundFileType.DEFAULT -> context.getString(R.string.sound_file_type_default)
            AlarmSoundFileType.USER_SELECT -> context.getString(R.string.sound_file_type_any)
            else -> ""
        }
    }

    /**
     * The status is nullable, and null, like any status other than INACTIVE and ACTIVE, falls
     * through to the empty string.
     */
    fun getAlarmActivationStatusString(context: Context, cmdActiveStatus: DeviceAlarmActiveStatus?):String {
        return when(cmdActiveStatus) {
            DeviceAlarmActiveStatus.INACTIVE -> context.getString(R.string.inDeactivationProcess)
            DeviceAlarmActiveStatus.ACTIVE -> context.getString(R.string.inActivationProcess)
            else -> ""
        }
    }
}
