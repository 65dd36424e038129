/*
 * Writes and reads the SMS exchange for this tracker model. smsPacketCreator formats movement,
 * speed and relay-cutoff commands itself and hands the rest to ConcoxTracker. smsResponseParser
 * matches a reply against the command that was sent and reports SUCCESS or FAIL through onResult.
 * Only after a recognized success does it launch a background job that updates the stored device
 * and, if that changed it, writes a change log. Replies it does not recognize return without
 * calling onResult. Replies for commands it does not list go to the parent parser.
 */
package com.brirotix.motorcycle.business

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.createChangeLogByCommonCommand
import com.brirotix.motorcycle.business.commandHandler.updateDeviceInDbByCommonCommand
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.helper.toEnglishDigits
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ConcoxT60(type: DeviceType, trackerRec: TrackerRec, allAlarms: List<AlarmRec>)
    : ConcoxTracker(type, trackerRec, allAlarms) {

    override fun smsPacketCreator(command: CommonCommand, commandData: String?, alarmActionMode: AlarmActionMode?): String {
        val password = trackerRec.password

        val sms = when (command) {
            // Both alarmActionMode and commandData are required; if either is missing the result
            // is an empty string. commandData passes through toEnglishDigits before it is
            // embedded, so with data "80" the speed command reads "SPEED,<password>,ON,<mode
            // value>,80,20#".
            CommonCommand.MOVEMENT_ALARM_ON ->
                if (alarmActionMode != null && commandData != null) "MOVING,$password,ON,${alarmActionMode.value},${commandData.toEnglishDigits()}#" else ""

            CommonCommand.SPEED_ALARM_ON ->
                if (alarmActionMode != null && commandData != null) "SPEED,$password,ON,${alarmActionMode.value},${commandData.toEnglishDigits()},20#" else ""

            CommonCommand.RELAY_CUTOFF -> "RELAY,$password,1,20#"
            else -> super.smsPacketCreator(command, commandData, alarmActionMode)
        }

        return sms
    }


    override fun smsResponseParser(sentCommand: CommonCommand, commandData: String?,
                                   alarmActionMode: AlarmActionMode?, body: String, context: Context,
                                    onResult: (status: CommandResultStatus, message: String?) -> Unit) {

        // Lowercasing makes the English keyword checks case-insensitive. Persian script has no
        // case, so those prefixes still match as written.
        val bodyLower = body.lowercase()

        // Only recognized successful responses fall through to the database update below
        when (sentCommand) {
            CommonCommand.MOVEMENT_ALARM_ON, CommonCommand.MOVEMENT_ALARM_OFF -> {
                // Both keywords may sit anywhere in the body. If either is missing the method
                // returns with no callback, and the caller gets no result from this SMS.
                if (bodyLower.contains("moving") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.SPEED_ALARM_ON, CommonCommand.SPEED_ALARM_OFF -> {
                if (bodyLower.contains("speed") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.RELAY_CUTOFF -> {
                // && binds tighter than ||, so "success" is required only after the power-supply
                // prefix. The fuel-supply prefix or the Persian prefix succeeds on its own.
                if (bodyLower.startsWith("cut off the power supply") && bodyLower.contains("success") ||
                        bodyLower.startsWith("cut off the fuel supply") ||
                        bodyLower.startsWith("برق وسیله نقلیه قطع شد"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else if (bodyLower.startsWith("already") && bodyLower.contains("cut off") ||
                        bodyLower.startsWith("برق وسیله نقلیه قبلا قطع"))
                    // A reply saying the relay was already cut off also counts as success, so the
                    // database update still runs.
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else if (bodyLower.startsWith("the command is not from the center number") ||
                        bodyLower.startsWith("فرمان از سمت شماره کاربر اصلی نیست")) {
                    // A FAIL returns before the update below, so the stored device state stays as
                    // it was.
                    onResult.invoke(CommandResultStatus.FAIL, context.getString(R.string.onlySosNumberIsAllowed))
                    return
                }
                else if (bodyLower.startsWith("speed") && bodyLower.contains("cut off the fuel supply operation delay execution") ||
                        bodyLower.startsWith("سرعت") && bodyLower.contains("عملیات قطع برق با تاخیر انجام خواهد شد")) {
                    // A delayed-cutoff reply begins with "speed" or a Persian word, not with a
                    // success prefix above. It is therefore reported as FAIL with a delay message.
                    onResult.invoke(CommandResultStatus.FAIL, context.getString(R.string.cutoffDelayForSpeedSafety))
                    return
                }
                else if (bodyLower.startsWith("gps not fixed, cut off the fuel supply operation delay execution") ||
                        bodyLower.contains("سیگنال") && bodyLower.contains("عملیات قطع برق با تاخیر انجام خواهد شد")) {
                    // A reply about a delay from a weak GPS signal gets its own FAIL message,
                    // separate from the speed-delay case.
                    onResult.invoke(CommandResultStatus.FAIL, context.getString(R.string.cutoffDelayForWeakGps))
                    return
                }
                else
                    return
            }

            CommonCommand.ARM, CommonCommand.DISARM -> {
                // Arm and disarm share one check, so the reply alone cannot tell which of the two
                // was confirmed. The update below decides using sentCommand.
                if (bodyLower.contains("senalm") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.ACC_ALARM_ON, CommonCommand.ACC_ALARM_OFF -> {
                if (bodyLower.contains("accalm") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.POWER_ALARM_ON, CommonCommand.POWER_ALARM_OFF -> {
                if (bodyLower.contains("poweralm") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.LOW_BATTERY_ALARM_ON, CommonCommand.LOW_BATTERY_ALARM_OFF -> {
                if (bodyLower.contains("batalm") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.ACTIVE_BY_VIBRATION -> {
                if (bodyLower.contains("sensorset") && bodyLower.contains("ok"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.RELAY_RESUME -> {
                // The fuel prefix succeeds on its own, but a power prefix needs "success" as well,
                // at 196.
                if (bodyLower.startsWith("restore fuel") ||
                    bodyLower.startsWith("برق وسیله نقلیه وصل شد"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else if (bodyLower.startsWith("restore power") && bodyLower.contains("success"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else if (bodyLower.startsWith("already") && bodyLower.contains("resume") ||
                        bodyLower.startsWith("برق وسیله نقلیه قبلا وصل"))
                    onResult.invoke(CommandResultStatus.SUCCESS, null)
                else if (bodyLower.startsWith("the command is not from the center number") ||
                        bodyLower.startsWith("فرمان از سمت شماره کاربر اصلی نیست")) {
                    onResult.invoke(CommandResultStatus.FAIL, context.getString(R.string.onlySosNumberIsAllowed))
                    return
                }
                else if (bodyLower.startsWith("cancelled the command of cutting-off") ||
                        bodyLower.startsWith("فرمان قطع برق وسیله نقلیه لغو شد"))
                    // A cancelled cutoff is still SUCCESS, with an explanatory message, and it
                    // falls through to the database update.
                    onResult.invoke(CommandResultStatus.SUCCESS, context.getString(R.string.cutOffCancelled))
                else
                    return
            }

            else -> {
                // This return stops this class's update below from running for commands handled by
                // the parent.
                super.smsResponseParser(sentCommand, commandData, alarmActionMode, body, context, onResult)
                return
            }
        }

        // onResult has already been called, so callers see the result before this write ends. The
        // launched job is neither kept nor awaited.
        CoroutineScope(Dispatchers.IO).launch {
            val imei = trackerRec.imei
            val deviceChanged =
                updateDeviceInDbByCommonCommand(imei, sentCommand, commandData, alarmActionMode)

            // The change log is written only when the update reports a change. A success reply
            // that leaves the stored device unchanged adds no log entry.
            if (deviceChanged)
                createChangeLogByCommonCommand(
                    imei,
                    sentCommand,
                    commandData,
                    alarmActionMode
                )
        }
    }


    override fun hasSosAlarmSupport(): Boolean  = false

}
