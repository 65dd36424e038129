/*
 * Base model for one device alarm: it holds optional numeric limits and display settings, while
 * each subclass fixes which DeviceAlarmType it is and whether its parameter is a switch or a
 * number. That type drives every method here: convertToChangeLogField picks the change-log field,
 * convertToCommonCommand picks the on or off command, and isValid checks a value against the
 * limits. All three read only abstract properties, so they work for any subclass once its
 * initializers have run.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.business.changelog.ChangeableField
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

/**
 * minValue and maxValue are inclusive limits for isValid, and null means no limit on that side.
 * finalValueWrapper turns a value into display text; the default truncates toward zero, so 12.7
 * gives "12" and null stays null.
 */
abstract class Alarm(
    var minValue: Float? = null,
    var maxValue: Float? = null,
    var receiveType: List<DeviceAlarmActionMode>,
    var alwaysIsOn: Boolean,
    var canPlaySound: Boolean,
    var orderInDeviceType: Int = 1,
    val finalValueWrapper: (Float?) -> String? = { it?.toInt()?.toString() }
) {

    abstract var title: String

    abstract var type: DeviceAlarmType

    abstract var valueType: AlarmParameterType

    // Maps each alarm type one to one onto the change-log field for its status. The when has no
    // else branch, so a new DeviceAlarmType entry will not compile until it gets a case here.
    fun convertToChangeLogField(): ChangeableField {
        return when (type) {
            DeviceAlarmType.ARM -> {
                ChangeableField.ARM_STATUS
            }

            DeviceAlarmType.SPEED -> {
                ChangeableField.SPEED_ALARM_STATUS
            }

            DeviceAlarmType.LOW_BATTERY -> {
                ChangeableField.LOWBAT_ALARM_STATUS
            }

            DeviceAlarmType.EXTERNAL_POWER -> {
                ChangeableField.EXTPOWER_ALARM_STATUS
            }

            DeviceAlarmType.ACC -> {
                ChangeableField.ACC_ALARM_STATUS
            }

            DeviceAlarmType.MOVEMENT -> {
                ChangeableField.MOVEMENT_ALARM_STATUS
            }

            DeviceAlarmType.DOOR -> {
                ChangeableField.DOOR_ALARM_STATUS
            }

            DeviceAlarmType.NO_GPS -> {
                ChangeableField.NOGPS_ALARM_STATUS
            }

            DeviceAlarmType.TAMPER -> {
                ChangeableField.TAMPER_ALARM_STATUS
            }

            DeviceAlarmType.SHARP_TURN -> {
                ChangeableField.SHARPTURN_ALARM_STATUS
            }

            DeviceAlarmType.SOS -> {
                ChangeableField.SOS_ALARM_STATUS
            }
        }
    }

    // When activeOrSet is true, the ON or ARM command is chosen; when false, the OFF or DISARM
    // one. For example, SPEED with true gives SPEED_ALARM_ON. As above, every DeviceAlarmType
    // needs its own case.
    fun convertToCommonCommand(activeOrSet: Boolean): COMMON_COMMAND {
        return when (type) {
            DeviceAlarmType.ARM -> {
                if (activeOrSet)
                    COMMON_COMMAND.ARM
                else
                    COMMON_COMMAND.DISARM
            }

            DeviceAlarmType.SPEED -> {
                if (activeOrSet)
                    COMMON_COMMAND.SPEED_ALARM_ON
                else
                    COMMON_COMMAND.SPEED_ALARM_OFF
            }

            DeviceAlarmType.LOW_BATTERY -> {
                if (activeOrSet)
                    COMMON_COMMAND.LOW_BATTERY_ALARM_ON
                else
                    COMMON_COMMAND.LOW_BATTERY_ALARM_OFF
            }

            DeviceAlarmType.EXTERNAL_POWER -> {
                if (activeOrSet)
                    COMMON_COMMAND.POWER_ALARM_ON
                else
                    COMMON_COMMAND.POWER_ALARM_OFF
            }

            DeviceAlarmType.ACC -> {
                if (activeOrSet)
                    COMMON_COMMAND.ACC_ALARM_ON
                else
                    COMMON_COMMAND.ACC_ALARM_OFF
            }

            DeviceAlarmType.MOVEMENT -> {
                if (activeOrSet)
                    COMMON_COMMAND.MOVEMENT_ALARM_ON
                else
                    COMMON_COMMAND.MOVEMENT_ALARM_OFF
            }

            DeviceAlarmType.DOOR -> {
                if (activeOrSet)
                    COMMON_COMMAND.DOOR_ALARM_ON
                else
                    COMMON_COMMAND.DOOR_ALARM_OFF
            }

            DeviceAlarmType.NO_GPS -> {
                if (activeOrSet)
                    COMMON_COMMAND.NO_GPS_ON
                else
                    COMMON_COMMAND.NO_GPS_OFF
            }

            DeviceAlarmType.TAMPER -> {
                if (activeOrSet)
                    COMMON_COMMAND.TAMPER_ALARM_ON
                else
                    COMMON_COMMAND.TAMPER_ALARM_OFF
            }

            DeviceAlarmType.SHARP_TURN -> {
                if (activeOrSet)
                    COMMON_COMMAND.SHARP_TURN_ON
                else
                    COMMON_COMMAND.SHARP_TURN_OFF
            }

            // SOS has no switch-on command: true yields NONE, and only false produces a real
            // command.
            DeviceAlarmType.SOS -> {
                if (activeOrSet)
                    COMMON_COMMAND.NONE
                else
                    COMMON_COMMAND.STOP_SOS_ALARM
            }
        }
    }

    // Boolean alarms accept any value, including null. Number limits are inclusive: with min 10
    // and max 100, both 10 and 100 pass, while 9.5 and 101 fail.
    fun isValid(paramValue: Float?): Boolean {
        return when (valueType) {
            AlarmParameterType.isBoolean -> true
            AlarmParameterType.isNumber -> {
                // A missing value fails only when some limit exists, so with no limits null
                // passes. This early return also ensures paramValue is non-null before the !!
                // below.
                if (paramValue == null && (minValue != null || maxValue != null))
                    return false
                if (minValue != null && paramValue!! < minValue!!)
                    return false
                if (maxValue != null && paramValue!! > maxValue!!)
                    return false
                return true
            }
        }
    }
}
