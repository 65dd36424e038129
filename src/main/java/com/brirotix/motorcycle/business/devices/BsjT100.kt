/*
 * Models a tracker that is driven only by SMS. It lists its alarms and commands, builds the
 * password-prefixed packet for each command, and reads the device's SMS text both as replies to a
 * sent command and as unsolicited alarms. smsPacketCreator decides which commands exist at all,
 * because generateCommandRecs refuses any command it returns an empty packet for. smsParser
 * matches a reply against the command in the record, reports SUCCESS or FAIL, and runs
 * processCommandResult after a success for any command but POLL. extractLastLocation supplies the
 * position both for POLL replies and for the notifications built by smsAlarmParser.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmACC
import com.brirotix.motorcycle.business.alarms.AlarmArm
import com.brirotix.motorcycle.business.alarms.AlarmExternalPower
import com.brirotix.motorcycle.business.alarms.AlarmLowBattery
import com.brirotix.motorcycle.business.alarms.AlarmMovement
import com.brirotix.motorcycle.business.alarms.AlarmSharpTurn
import com.brirotix.motorcycle.business.alarms.AlarmSpeed
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.CommandRelay
import com.brirotix.motorcycle.business.commands.CommandSensorLevel
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.UTCtoLocal
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.notif.NOTIF_TAGS
import com.brirotix.motorcycle.business.notif.NOTIF_TYPE
import com.brirotix.motorcycle.business.notif.NotificationHelper
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.data.db.entities.AlarmSoundFileType
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.repository.DatabaseRepository
import com.brirotix.motorcycle.repository.SmsRepository
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** The BSJ T100 tracker: "PASSWORD:<pwd>,..." command packets; it has no SOS alarm. */
class BsjT100(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) : BsjDevice(deviceRec, deviceAlarmRecList) {

    /**
     * Only the device type is set here.
     */
    override fun defineDefaultValue() {
        deviceType = DeviceType.T100
    }

    /**
     * Every alarm offers only the SMS action mode.
     */
    override fun supportedAlarms(): List<Alarm> = listOf(
        AlarmArm(listOf(DeviceAlarmActionMode.SMS), 1, false, true),
        AlarmACC(listOf(DeviceAlarmActionMode.SMS), 2, false, true),
        AlarmMovement(100f, 1000f, listOf(DeviceAlarmActionMode.SMS), 3, false, false),
        AlarmSpeed(50f, 200f, listOf(DeviceAlarmActionMode.SMS), 4, false, false),
        AlarmExternalPower(listOf(DeviceAlarmActionMode.SMS), 5, false, false),
        AlarmLowBattery(listOf(DeviceAlarmActionMode.SMS), 6, false, false),
        AlarmSharpTurn(listOf(DeviceAlarmActionMode.SMS), 7, false, false)
    )

    /**
     * Only the relay and sensor-level commands are offered on this device.
     */
    override fun supportedCommands(context: Context): List<Command> =
        listOf(CommandRelay(context, this, 1), CommandSensorLevel(context, this, 2))

    /** HIGH sensitivity arms at threshold 100, LOW and MEDIUM at 300. An empty packet means unsupported. */
    override fun smsPacketCreator(command: COMMON_COMMAND, commandData: String?, deviceAlarmActionMode: DeviceAlarmActionMode?): String {
        val body = when (command) {
            // ARM reads the level already stored on the device. ACTIVE_BY_VIBRATION below takes
            // the new level from commandData instead, so a level change is sent as the same SENALM
            // on packet with the requested threshold.
            COMMON_COMMAND.ARM -> if (sensorLevel == SensorLevel.HIGH) "SENALM,ON,100,1,1#" else "SENALM,ON,300,1,1#"
            // A commandData that is not a number, or not a known level, gives null and so an empty
            // packet.
            COMMON_COMMAND.ACTIVE_BY_VIBRATION -> commandData?.toIntOrNull()?.let { SensorLevel.from(it) }
                ?.let { if (it == SensorLevel.HIGH) "SENALM,ON,100,1,1#" else "SENALM,ON,300,1,1#" }
            COMMON_COMMAND.DISARM -> "SENALM,OFF#"
            COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> "BATALM,ON,1#"
            COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> "BATALM,OFF#"
            // Without commandData the speed and movement alarms cannot be built and come out
            // empty. The data is passed through toEnglishDigits before it goes into the packet.
            COMMON_COMMAND.SPEED_ALARM_ON -> commandData?.let { "SPEED,ON,${it.toEnglishDigits()},20,1#" }
            COMMON_COMMAND.SPEED_ALARM_OFF -> "SPEED,OFF#"
            COMMON_COMMAND.ACC_ALARM_ON -> "ACCALM,ON,1#"
            COMMON_COMMAND.ACC_ALARM_OFF -> "ACCALM,OFF#"
            COMMON_COMMAND.POWER_ALARM_ON -> "POWER,ON,1#"
            COMMON_COMMAND.POWER_ALARM_OFF -> "POWER,OFF#"
            COMMON_COMMAND.MOVEMENT_ALARM_ON -> commandData?.let { "MOVING,ON,${it.toEnglishDigits()},1#" }
            COMMON_COMMAND.MOVEMENT_ALARM_OFF -> "MOVING,OFF#"
            COMMON_COMMAND.POLL -> "WHERE#"
            COMMON_COMMAND.RELAY_CUTOFF -> "RELAY,1#"
            COMMON_COMMAND.RELAY_RESUME -> "RELAY,0#"
            // The sharp-turn packets use an angle-bracket form with no trailing '#', yet still get
            // the password prefix.
            COMMON_COMMAND.SHARP_TURN_ON -> "<SA:1,1>"
            COMMON_COMMAND.SHARP_TURN_OFF -> "<SA:0,1>"
            COMMON_COMMAND.FIX_NORMAL -> "TIMER,60#"
            COMMON_COMMAND.FIX_LIVE -> "TIMER,10#"
            else -> null
        }
        // DISARM, for example, becomes "PASSWORD:<pwd>,SENALM,OFF#". A null body returns "", which
        // sendCommandBySms reports as invalidCommand and generateCommandRecs turns into an empty
        // list.
        return body?.let { "PASSWORD:$password,$it" } ?: ""
    }

    override fun generateCommandRecs(
        command: COMMON_COMMAND, commandSendType: CommandSendType, alarmActionMode: DeviceAlarmActionMode?, data: String?,
        device: Device, saveCommandRecInDB: Boolean, databaseViewModel: DatabaseViewModel, scope: CoroutineScope,
        onResult: (commandRecList: List<CommandRec>) -> Unit
    ) {
        scope.launch {
            // An unsupported command yields an empty list without creating any record, and a null
            // result from generateCommandRec is also reported as an empty list.
            if (smsPacketCreator(command, data, alarmActionMode).isEmpty()) onResult(emptyList())
            else generateCommandRec(command, { onResult(it ?: emptyList()) }, device, commandSendType, data,
                alarmActionMode, saveCommandRecInDB, databaseViewModel)
        }
    }

    /** The reply word each command's "ok!" must carry. */
    private val okReplies = mapOf(
        COMMON_COMMAND.ARM to "senalm:on", COMMON_COMMAND.ACTIVE_BY_VIBRATION to "senalm:on",
        COMMON_COMMAND.DISARM to "senalm:off", COMMON_COMMAND.LOW_BATTERY_ALARM_ON to "batalm:on",
        COMMON_COMMAND.LOW_BATTERY_ALARM_OFF to "batalm:off", COMMON_COMMAND.SPEED_ALARM_ON to "speed:on",
        COMMON_COMMAND.SPEED_ALARM_OFF to "speed:off", COMMON_COMMAND.ACC_ALARM_ON to "accalm:on",
        COMMON_COMMAND.ACC_ALARM_OFF to "accalm:off", COMMON_COMMAND.POWER_ALARM_ON to "power:on",
        COMMON_COMMAND.POWER_ALARM_OFF to "power:off", COMMON_COMMAND.MOVEMENT_ALARM_ON to "moving:on",
        COMMON_COMMAND.MOVEMENT_ALARM_OFF to "moving:off", COMMON_COMMAND.SHARP_TURN_ON to "",
        COMMON_COMMAND.SHARP_TURN_OFF to "", COMMON_COMMAND.FIX_NORMAL to "", COMMON_COMMAND.FIX_LIVE to ""
    )

    /** A reply that matches nothing is ignored, so the command keeps waiting. */
    override fun smsParser(
        commandRec: CommandRec, context: Context, body: String, device: Device, scope: CoroutineScope,
        databaseViewModel: DatabaseViewModel, smsViewModel: SmsViewModel, apiViewModel: ApiViewModel,
        onResult: (sendStatus: SendCommonCommandStatus, msg: String?) -> Unit
    ) {
        // Lowercasing makes the English markers case-insensitive; the keys in okReplies and the
        // English texts below are all lowercase to match.
        val text = body.lowercase()
        // Reports FAIL with the string resource given by its id.
        val failed: (Int) -> Unit = { onResult(SendCommonCommandStatus.FAIL, context.getString(it)) }
        when (val command = COMMON_COMMAND.from(commandRec.commandId)) {
            COMMON_COMMAND.POLL -> {
                val point = extractLastLocation(text, timeZoneMinutes)
                // A reply without a readable position or time is a FAIL with a null message, which
                // sendCommandBySms shows as deviceSmsResponseError.
                if (point?.dt == null) return onResult(SendCommonCommandStatus.FAIL, null)
                // The stored point is replaced only when none is stored or compareDateTime of the
                // reply's time against gpsDT is positive; otherwise SUCCESS is reported with
                // nothing saved.
                if (gpsPoint == null || compareDateTime(point.dt!!, gpsDT!!) > 0) {
                    gpsPoint = point
                    lastPointDT = point.dt
                    // SUCCESS is reported only after the location is written to the database.
                    scope.launch {
                        databaseViewModel.updateDeviceRecLocation(id, point, point.dt!!)
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }
                } else onResult(SendCommonCommandStatus.SUCCESS, null)
                // POLL ends here, so processCommandResult never runs for it.
                return
            }
            // Text that matches none of these branches returns without a report, leaving the
            // sender waiting for another reply or for its timeout.
            COMMON_COMMAND.RELAY_CUTOFF -> when {
                // The English "already cut off fuel" form counts as success too, so a repeated
                // cut-off also succeeds.
                text.contains("cut off fuel successfully") || text.contains("already cut off fuel")
                        || text.contains("برق وسیله نقلیه قطع شد") || text.contains("برق وسیله نقلیه قبلا قطع شده است") ->
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                // A delayed cut-off is a FAIL. The speed check picks cutoffDelayForSpeedSafety,
                // and any other delay gets cutoffDelayForWeakGps.
                text.contains("عملیات قطع برق با تاخیر انجام") || (text.contains("delay") && text.contains("cut")) ->
                    return failed(if (text.contains("سرعت") || text.contains("speed")) R.string.cutoffDelayForSpeedSafety else R.string.cutoffDelayForWeakGps)
                text.startsWith("invalid number") -> return failed(R.string.onlySosNumberIsAllowed)
                text.contains("withdrawn") -> return failed(R.string.cuttOffFailedUnknownReason)
                text.contains("gps not located") -> return failed(R.string.cmdFailedNoGps)
                else -> return
            }
            COMMON_COMMAND.RELAY_RESUME -> when {
                // Resume also accepts a reply that holds both "the oil is" and "on", besides the
                // explicit success texts.
                text.contains("supply fuel successfully") || (text.contains("the oil is") && text.contains("on"))
                        || text.contains("برق وسیله نقلیه وصل شد") || text.contains("برق وسیله نقلیه قبلا وصل شده است") ->
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                text.contains("gps not located") -> return failed(R.string.cmdFailedNoGps)
                else -> return
            }
            else -> {
                // A command with no entry in okReplies gets no reply handling and waits out the
                // timeout.
                val word = okReplies[command] ?: return
                // An empty reply word always matches, so for the sharp-turn and fix-rate commands
                // any reply containing "ok!" is enough.
                if (text.contains("ok!") && text.contains(word)) onResult(SendCommonCommandStatus.SUCCESS, null) else return
            }
        }
        // Reached only after a SUCCESS report for a command other than POLL; the follow-up runs in
        // its own coroutine.
        scope.launch { processCommandResult(commandRec, scope, databaseViewModel, apiViewModel, context) }
    }

    /**
     * Reads "lat:", "lon:", ",s:…km/h", ",t:" (UTC) and ",acc:"; a hemisphere letter gives the
     * sign. Latitude, longitude and time are required.
     */
    override fun extractLastLocation(body: String?, timezoneMinutes: Int): GpsPoint? = try {
        val text = body?.lowercase() ?: ""
        // Takes the text after the first occurrence of key, up to the next comma, or null when the
        // key is absent.
        fun field(key: String) = if (text.contains(key)) text.substringAfter(key).substringBefore(",") else null
        fun coordinate(key: String, minus: Char) = field(key)?.let {
            // A leading 's' or 'w' negates the value and a leading 'n' or 'e' is dropped, so
            // "lat:s35.7," gives -35.7 and "lon:e51.4," gives 51.4. An empty field makes first()
            // throw, which the catch turns into null.
            if (it.first() == minus) -it.drop(1).toDouble() else it.trimStart('n', 'e').toDoubleOrNull()
        }
        val lat = coordinate("lat:", 's')
        val lon = coordinate("lon:", 'w')
        // ",s:42.6km/h" gives 43 after rounding, for example. The speed stays null when either
        // marker is missing.
        val speed = if (text.contains(",s:") && text.contains("km/h"))
            text.substringAfter(",s:").substringBefore("km/h").toFloat().roundToInt() else null
        // Only exactly "on" or "off" sets the ACC status.
        val acc = when (field(",acc:")) { "on" -> AccStatus.ON; "off" -> AccStatus.OFF; else -> null }
        // The UTC time is converted with the given offset in minutes and then passed through
        // toFarsiDigits.
        val dt = field(",t:")?.let { UTCtoLocal(it, timezoneMinutes).toFarsiDigits() }
        // Speed and ACC are optional, but a point without latitude, longitude or time is not
        // built.
        if (lat != null && lon != null && !dt.isNullOrBlank()) GpsPoint(lat, lon, speed, dt, acc) else null
    } catch (e: Exception) {
        // Any parse failure, such as a non-numeric speed, returns null instead of throwing.
        null
    }

    /** Persian and English alarm texts, each with the alarm record whose sound it uses. */
    private val alarmTexts: List<Triple<(String) -> Boolean, NOTIF_TAGS, DeviceAlarmType>> = listOf(
        Triple({ it.contains("به وسیله نقلیه ضربه وارد شد") || it.startsWith("vibration") || it.startsWith("senalm") }, NOTIF_TAGS.SENSOR_ALARM, DeviceAlarmType.ARM),
        Triple({ it.contains("وسیله نقلیه خاموش شد") || (it.startsWith("acc") && it.contains("off")) }, NOTIF_TAGS.ACC_OFF_ALARM, DeviceAlarmType.ACC),
        Triple({ it.contains("وسیله نقلیه روشن شد") || (it.startsWith("acc") && it.contains("on")) }, NOTIF_TAGS.ACC_ON_ALARM, DeviceAlarmType.ACC),
        Triple({ it.contains("برق دستگاه قطع شد") || (it.startsWith("power") && it.contains("disconnected")) }, NOTIF_TAGS.EXT_POWER_ALARM, DeviceAlarmType.EXTERNAL_POWER),
        Triple({ it.contains("وسیله نقلیه جا") || it.startsWith("moving") }, NOTIF_TAGS.MOVE_ALARM, DeviceAlarmType.MOVEMENT),
        Triple({ it.contains("وسیله نقلیه با سرعت") || (it.startsWith("speed") && !it.contains("more")) }, NOTIF_TAGS.SPEED_ALARM, DeviceAlarmType.SPEED),
        Triple({ it.contains("باتری دستگاه رو به اتمام است") || (it.startsWith("batalm") && it.contains("low")) }, NOTIF_TAGS.BATTERY_ALARM, DeviceAlarmType.LOW_BATTERY),
        Triple({ it.contains("وسیله نقلیه به شکل ناگهانی دور زد") || (it.startsWith("sharp") && it.contains("turn")) }, NOTIF_TAGS.SHARP_TURN_ALARM, DeviceAlarmType.SHARP_TURN)
    )

    override fun smsAlarmParser(
        context: Context, scope: CoroutineScope, databaseRepo: DatabaseRepository, smsRepo: SmsRepository,
        intentDevice: Device, body: String
    ): NotificationHelper? {
        // Lowercased so that the English start words match in any case.
        val text = body.lowercase()
        // The first matching entry of alarmTexts wins, so ACC off is tested before ACC on; an off
        // text can still contain "on" inside another word, such as "location". A text with no
        // match is not an alarm and returns null.
        val (_, tag, type) = alarmTexts.firstOrNull { it.first(text) } ?: return null
        // The device's stored alarm of the matched type supplies the sound settings, and it may be
        // absent.
        val alarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == type.value }
        val playSound = alarmRec?.playSoundEn ?: false
        // A custom sound file is used only when sound is on and the record's sound type is not
        // DEFAULT; otherwise the path is empty.
        val soundFile = if (playSound && alarmRec?.soundFileType != AlarmSoundFileType.DEFAULT.value) alarmRec?.soundFileAddress ?: "" else ""
        // Without a stored alarm the voice type falls back to ALARM.
        val voiceType = alarmRec?.let { VoiceType.from(it.soundVolumeLevel) } ?: VoiceType.ALARM
        // The notification also carries the position parsed from the same alarm text, or null when
        // the text has none.
        return NotificationHelper.createNotificationHelper(context, tag, NOTIF_TYPE.ALL, playSound, voiceType, soundFile,
            false, extractLastLocation(text, timeZoneMinutes))
    }

    /** The T100 has no door alarm. */
    override fun doorAlmSemiActiveHandler(commonCommand: COMMON_COMMAND, handlerType: HandlerType,
                                          databaseViewModel: DatabaseViewModel, scope: CoroutineScope) {}
}
