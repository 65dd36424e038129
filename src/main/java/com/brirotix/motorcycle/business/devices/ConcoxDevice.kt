/*
 * Turns SMS traffic for one tracker family into app actions: it builds outgoing command texts,
 * reads unsolicited alarm texts and reads replies to commands the app sent. Alarm texts enter
 * through smsAlarmParser, which lowercases the body and routes it by its leading word to an
 * English or a Persian handler. Each handler picks a notification tag and the matching alarm
 * record, copies that record's sound settings and returns a NotificationHelper, or null for an
 * unrecognised text. Replies enter through smsParser, which reports a status through onResult and
 * launches processCommandResult only when a branch falls through. Position text is read by
 * ExtractRawLastLocation and rewritten by extractLastLocation; a point is stored only when its
 * time is later than the stored one, and database writes run in coroutines on the caller's scope
 * after the in-memory fields are set.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.commandHandler.clearCommandRecAndNext
import com.brirotix.motorcycle.business.commandHandler.getBateryPercentMsg
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.commonHelper.SendSOSSms
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.UTCtoLocal
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.notif.NOTIF_TAGS
import com.brirotix.motorcycle.business.notif.NOTIF_TYPE
import com.brirotix.motorcycle.business.notif.NotificationHelper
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

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declared abstract over Device, so it is used through subclasses; it reads members it does not
 * declare, such as password, timeZoneMinutes, gpsPoint, lastPointDT and gpsDT.
 */
abstract class ConcoxDevice(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) :
    Device(deviceRec, deviceAlarmRecList) {

    /**
     * Log tag used only when ExtractRawLastLocation catches a parse exception.
     */
    val TAG = "ConcoxDevice"

    /**
     * Maps a lowercased English alarm text to a notification. The first matching prefix sets the
     * tag, a NOTIF_TYPE and the device's alarm record for that alarm type. Blind-GPS texts also
     * flip intentDevice.blindGpsZoneStatus and save it, and position replies may replace the
     * device's stored point. Returns null when no prefix matches, because notifTag then stays
     * null.
     */
    private fun englishNotificationHandler(
        context: Context,
        scope: CoroutineScope,
        databaseRepo: DatabaseRepository,
        smsRepo: SmsRepository,
        intentDevice: Device,
        body: String
    ): NotificationHelper? {

        var result: NotificationHelper? = null

        var playSoundEn = false
        // Despite its name, this receives the alarm record's soundFileAddress, and only for a
        // record whose sound is enabled and whose soundFileType is not DEFAULT; otherwise it stays
        // empty.
        var playSoundFileType = ""
        // Fallback level, kept when no alarm record is found or when the record's soundVolumeLevel
        // maps to no VoiceType.
        var alarmVoiceTypeLevel = VoiceType.ALARM
        var notifTag: NOTIF_TAGS? = null
        var notifType: NOTIF_TYPE? = null
        // Set only for position replies; it gates the stored-point update below and is also passed
        // to createNotificationHelper.
        var doAlarmGPS = false
        // Marks that blindGpsZoneStatus was changed in memory, so the new value is saved after the
        // when block.
        var blindGpsZoneChanged = false
        // Looked up in intentDevice.allAlarms by alarmId; it stays null when the device has no
        // record of that type, which leaves sound off.
        var alarmRec: DeviceAlarmRec? = null

        // Branches are tried top to bottom and only the first match runs, so moving a broader
        // prefix above a narrower one changes which alarm a text maps to.
        when {
            body.startsWith("attention") -> {
                when {
                    // Checked before the ACC prefixes and with contains rather than startsWith, so
                    // any "attention" text with "door" anywhere in it becomes a door alarm, even
                    // one that also begins "attention please!acc on".
                    body.contains("door") -> {
                        notifTag = NOTIF_TAGS.DOOR_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.DOOR.value }
                    }

                    // The "acc on" and "acc off" prefixes differ in their last letters, so both
                    // cannot match one text; both use the same ACC alarm record and differ only in
                    // tag.
                    body.startsWith("attention please!acc on") -> {
                        notifTag = NOTIF_TAGS.ACC_ON_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.ACC.value }
                    }

                    body.startsWith("attention please!acc off") -> {
                        notifTag = NOTIF_TAGS.ACC_OFF_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.ACC.value }
                    }

                    body.startsWith("attention! the built-in battery is low") -> {//باتری در حد خطر
                        notifTag = NOTIF_TAGS.BATTERY_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.LOW_BATTERY.value }
                    }

                    body.startsWith("attention! the vehicle is moved") -> {
                        notifTag = NOTIF_TAGS.MOVE_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.MOVEMENT.value }
                    }

                    // Entering the no-GPS state sets the in-memory flag to true here; the launch
                    // after the when block saves it. The trailing comma is part of the prefix, so
                    // a text without it does not match this branch.
                    body.startsWith("attention! gps signal is weak,") -> {
                        notifTag = NOTIF_TAGS.BLIND_GPS_IN_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.NO_GPS.value }
                        intentDevice.blindGpsZoneStatus = true
                        blindGpsZoneChanged = true
                    }

                    body.startsWith("attention!the device has been torn down!") -> {
                        notifTag = NOTIF_TAGS.TAMPER_ALARM
                        notifType = NOTIF_TYPE.ALL
                        alarmRec =
                            intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.TAMPER.value }
                    }
                }
            }

            // Top-level prefixes are reached only when the text does not start with "attention",
            // because the first branch takes every such text even when its inner when matches
            // nothing.
            body.startsWith("cut off power alarm") -> {
                notifTag = NOTIF_TAGS.EXT_POWER_ALARM
                notifType = NOTIF_TYPE.ALL
                alarmRec =
                    intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.EXTERNAL_POWER.value }
            }

            // A "vibration alarm" text is tied to the ARM alarm record, so its sound settings come
            // from ARM.
            body.startsWith("vibration alarm") -> {
                notifTag = NOTIF_TAGS.SENSOR_ALARM
                notifType = NOTIF_TYPE.ALL
                alarmRec = intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.ARM.value }
            }

            body.startsWith("speeding! the speed of") -> {
                notifTag = NOTIF_TAGS.SPEED_ALARM
                notifType = NOTIF_TYPE.ALL
                alarmRec = intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.SPEED.value }
            }

            body.startsWith("emergency call") -> {
                notifTag = NOTIF_TAGS.SOS_ALARM
                notifType = NOTIF_TYPE.ALL
                alarmRec = intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.SOS.value }

                // Sends the SOS SMS right away, before the notification is built, using the
                // lowercased body.
                SendSOSSms(context, scope, smsRepo, intentDevice, body)
            }

            // Leaving the no-GPS state clears the flag, which is saved after the when block like
            // the entry case; both cases use the NO_GPS record.
            body.startsWith("gps re-positioning successful!") -> {
                notifTag = NOTIF_TAGS.BLIND_GPS_OUT_ALARM
                notifType = NOTIF_TYPE.ALL
                alarmRec =
                    intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.NO_GPS.value }
                intentDevice.blindGpsZoneStatus = false
                blindGpsZoneChanged = true
            }

            // Position replies use NOTIF_TYPE.NONE and have no alarm record. They exist to let
            // doAlarmGPS store the point, so sound stays off and the level stays ALARM.
            body.startsWith("last position") || body.startsWith("current position") -> {
                notifTag = NOTIF_TAGS.POSITION_ALARM
                notifType = NOTIF_TYPE.NONE
                doAlarmGPS = true
            }
        }

        // Sound settings come only from the record: playSoundEn is copied as is, a custom file
        // address is taken only when sound is on and the type is not DEFAULT, and the volume level
        // maps through VoiceType.from. With no record, sound stays off at ALARM level.
        if (alarmRec != null) {
            playSoundEn = alarmRec.playSoundEn
            if (playSoundEn) {
                if (alarmRec.soundFileType != AlarmSoundFileType.DEFAULT.value) {
                    playSoundFileType = alarmRec.soundFileAddress ?: ""
                }
            }
            alarmVoiceTypeLevel = VoiceType.from(alarmRec.soundVolumeLevel) ?: VoiceType.ALARM
        }

        // Persist the changed blind GPS zone status of the device
        if (blindGpsZoneChanged) {
            // Runs asynchronously on the caller's scope, so the new blindGpsZoneStatus is visible
            // in memory before the database has it.
            scope.launch { updateDeviceForEnglishNotification(databaseRepo, intentDevice) }
        }

        // Parsed for every English alarm, not only position replies, so any alarm text that
        // carries coordinates still passes a point to the notification; the point's dt is already
        // in the form extractLastLocation produces.
        val gpsPoint = extractLastLocation(body, timeZoneMinutes)

        // A reported position replaces the device's last point only when it is newer
        if (doAlarmGPS) {
            // Accepts the point when it has a non-blank time and either the device has no stored
            // time or compareDateTime(stored, new) is negative. With no stored point, the first
            // reply that has a time is kept. An older reply is not stored but is still passed to
            // the notification. The !! on intentDevice.gpsPoint is reached only when the stored dt
            // is non-blank, which needs a non-null gpsPoint.
            if (gpsPoint?.dt != null && !gpsPoint.dt.isNullOrBlank()
                && (intentDevice.gpsPoint?.dt.isNullOrBlank() ||
                        (compareDateTime(intentDevice.gpsPoint!!.dt!!, gpsPoint.dt!!) < 0))
            ) {
                // gpsPoint and lastPointDT are set together so they hold the same time, and the
                // point is then saved in a coroutine.
                intentDevice.gpsPoint = gpsPoint
                intentDevice.lastPointDT = gpsPoint.dt
                scope.launch { updateLocationForEnglishNotification(databaseRepo, intentDevice, gpsPoint) }
            }
        }

        // Every branch assigns both of these together, so this test is false only when no prefix
        // matched.
        if (notifTag != null && notifType != null) {
            result = NotificationHelper.createNotificationHelper(
                context,
                notifTag,
                notifType,
                playSoundEn,
                alarmVoiceTypeLevel,
                playSoundFileType,
                doAlarmGPS,
                gpsPoint
            )
        }
        return result
    }

    /**
     * Persian counterpart of the English handler, for texts that start with the Persian alarm word
     * followed by "!". It has no blind-GPS or position branch, so doAlarmGPS stays false,
     * blindGpsZoneStatus is never touched and the extracted point never replaces the device's
     * stored one. It returns null when no prefix matches.
     */
    private fun persianNotificationHandler(
        context: Context,
        scope: CoroutineScope,
        databaseRepo: DatabaseRepository,
        smsRepo: SmsRepository,
        intentDevice: Device,
        body: String
    ): NotificationHelper? {

        var result: NotificationHelper? = null

        var playSoundEn = false
        var playSoundFileType = ""
        var alarmVoiceTypeLevel = VoiceType.ALARM
        var notifTag: NOTIF_TAGS? = null
        var notifType: NOTIF_TYPE? = null
        var doAlarmGPS = false
        var gpsPoint: GpsPoint? = null
        var alarmRec: DeviceAlarmRec? = null

        // smsAlarmParser routes on the word alone, while this gate also needs the "!" right after
        // it; a text with the word but not the "!" gets null.
        if (body.startsWith("هشدار!")) {
            when {
                body.startsWith("هشدار! درب وسیله نقلیه باز شد!") -> {
                    notifTag = NOTIF_TAGS.DOOR_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec =
                        intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.DOOR.value }
                }

                body.startsWith("هشدار! وسیله نقلیه روشن شد!") -> {
                    notifTag = NOTIF_TAGS.ACC_ON_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec =
                        intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.ACC.value }
                }

                body.startsWith("هشدار! وسیله نقلیه خاموش شد!") -> {
                    notifTag = NOTIF_TAGS.ACC_OFF_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec =
                        intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.ACC.value }
                }

                // Two different Persian prefixes both lead to the low-battery tag and record.
                body.startsWith("هشدار! باتری دستگاه رو به اتمام است")
                        || body.startsWith("هشدار! باتری وسیله نقلیه ضعیف شده است")
                -> {
                    notifTag = NOTIF_TAGS.BATTERY_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec =
                        intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.LOW_BATTERY.value }
                }

                // This prefix is short, so any Persian alarm text that begins with it is a move
                // alarm; a longer prefix that begins with it would have to be placed above this
                // branch.
                body.startsWith("هشدار! وسیله نقلیه جا") -> {
                    notifTag = NOTIF_TAGS.MOVE_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec =
                        intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.MOVEMENT.value }
                }

                // Unlike the other Persian prefixes, this one has no space after "!", so it
                // matches only device text written the same way.
                body.startsWith("هشدار!برق دستگاه قطع شد") -> {
                    notifTag = NOTIF_TAGS.EXT_POWER_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec =
                        intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.EXTERNAL_POWER.value }
                }

                body.startsWith("هشدار! به وسیله نقلیه ضربه وارد شد") -> {
                    notifTag = NOTIF_TAGS.SENSOR_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec = intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.ARM.value }
                }

                body.startsWith("هشدار! از داخل خودرو درخواست کمک اضطراری شده است") -> {
                    notifTag = NOTIF_TAGS.SOS_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec = intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.SOS.value }

                    // Sends the SOS SMS before the notification is built, as the English handler
                    // does.
                    SendSOSSms(context, scope, smsRepo, intentDevice, body)
                }

                body.startsWith("هشدار! وسیله نقلیه با سرعت") -> {
                    notifTag = NOTIF_TAGS.SPEED_ALARM
                    notifType = NOTIF_TYPE.ALL
                    alarmRec = intentDevice.allAlarms.find { it.alarmId == DeviceAlarmType.SPEED.value }
                }
            }
            if (alarmRec != null) {
                playSoundEn = alarmRec.playSoundEn
                if (playSoundEn) {
                    if (alarmRec.soundFileType != AlarmSoundFileType.DEFAULT.value) {
                        playSoundFileType = alarmRec.soundFileAddress ?: ""
                    }
                }
                alarmVoiceTypeLevel = VoiceType.from(alarmRec.soundVolumeLevel) ?: VoiceType.ALARM
            }

            // The point is extracted and passed only to the notification; nothing here stores it
            // on the device.
            gpsPoint = extractLastLocation(body, timeZoneMinutes)

            if (notifTag != null && notifType != null) {
                result = NotificationHelper.createNotificationHelper(
                    context,
                    notifTag,
                    notifType,
                    playSoundEn,
                    alarmVoiceTypeLevel,
                    playSoundFileType,
                    doAlarmGPS,
                    gpsPoint
                )
            }
        }
        return result
    }

    /**
     * Entry point for unsolicited alarm texts. It lowercases the body once and passes the
     * lowercased copy to the chosen handler, so every English prefix in englishNotificationHandler
     * must be written in lowercase; Persian text has no letter case and is unchanged by this step.
     */
    override fun smsAlarmParser(
        context: Context,
        scope: CoroutineScope,
        databaseRepo: DatabaseRepository,
        smsRepo: SmsRepository,
        intentDevice: Device,
        body: String
    ): NotificationHelper? {

        var result: NotificationHelper? = null
        val bodyLowerCase = body.lowercase(Locale.getDefault())

        when {
            // The word is tested without "!", so every text starting with it goes to the Persian
            // handler and never reaches the English one, even when the Persian handler returns
            // null.
            bodyLowerCase.startsWith("هشدار") -> {
                result =
                    persianNotificationHandler(
                        context,
                        scope,
                        databaseRepo,
                        smsRepo,
                        intentDevice,
                        bodyLowerCase
                    )
            }

            else -> {
                result = englishNotificationHandler(
                    context,
                    scope,
                    databaseRepo,
                    smsRepo,
                    intentDevice,
                    bodyLowerCase
                )
            }
        }

        return result
    }

    /**
     * Reads a position together with the device's own time string; returns null for null or blank
     * input, for text that lacks latitude, longitude or time, and for any parse exception, which
     * is logged.
     */
    fun ExtractRawLastLocation(body: String?): GpsPoint? {
        // The position is read either from a "<datetime>" part with a "q=lat,lon" map link,
        // or from "lat:", "lon:"/"long:", "speed:" and "datetime:" fields separated by commas.

        var result: GpsPoint? = null

        if (body == null || body.isBlank()) return null
        try {
            // Lowercased so the "q=", "lat:", "lon:", "long:", "speed:" and "datetime:" keys match
            // regardless of the case the device used.
            val formattedBody = body.lowercase(Locale.getDefault())

            var latitude: String? = null
            var longitude: String? = null
            var speed: String? = null
            var dt: String? = null

            // The bracket form takes precedence: when both "<" and ">" are present, the field form
            // is not tried, even if no "q=" follows and no coordinates are found.
            if (formattedBody.contains("<") && formattedBody.contains(">")) {
                // Takes the text between the first "<" and the first ">"; if ">" comes first,
                // substring throws and the catch leaves the result null.
                dt = formattedBody.substring(
                    (formattedBody.indexOf("<") + 1),
                    formattedBody.indexOf(">")
                )

                if (formattedBody.contains("q=")) {
                    // Everything after "q=" is split on commas, and the first character of each of
                    // the first two pieces is dropped, so "q=n35.70,e51.40" gives latitude "35.70"
                    // and longitude "51.40". With fewer than two pieces, indexing throws and the
                    // result stays null.
                    val rawUrlPart2 = formattedBody.substring(formattedBody.indexOf("q=") + 2)
                    val coordinates =
                        rawUrlPart2.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    latitude = coordinates[0].substring(1)
                    longitude = coordinates[1].substring(1)
                }
            } else if (formattedBody.contains("lat:")) {
                // The field form starts at the first "lat:" and splits the rest on commas; the
                // null checks keep only the first occurrence of each key.
                val rawUrlPart2 = formattedBody.substring(formattedBody.indexOf("lat:"))
                val fields =
                    rawUrlPart2.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (rawUrlPart3 in fields) {
                    if (latitude == null && rawUrlPart3.startsWith("lat:")) {
                        // Skips the colon and one more character, so "lat: 35.70" gives "35.70";
                        // the value runs up to the next comma.
                        latitude =
                            rawUrlPart3.substring(rawUrlPart3.indexOf(":") + 2)
                    } else if (longitude == null && (rawUrlPart3.startsWith(
                            "lon:"
                        ) || rawUrlPart3.startsWith(
                            "long:"
                        ))
                    ) {
                        longitude =
                            rawUrlPart3.substring(rawUrlPart3.indexOf(":") + 2)
                    } else if (speed == null && rawUrlPart3.startsWith("speed:")) {
                        // Takes the text from after the colon up to "km/h", so "speed:45km/h"
                        // gives "45"; a speed field without "km/h" makes substring throw, and the
                        // whole parse returns null.
                        speed = rawUrlPart3.substring(rawUrlPart3.indexOf(":") + 1, rawUrlPart3.indexOf("km/h"))
                    } else if (dt == null && rawUrlPart3.startsWith("datetime:")) {
                        // 9 is the length of "datetime:", so the value is the rest of the field
                        // exactly as written.
                        dt = rawUrlPart3.substring(rawUrlPart3.indexOf("datetime:") + 9)
                    }
                }
            }

            if (latitude != null && longitude != null && dt != null) {
                result = GpsPoint(
                    lat = latitude.toDouble(),
                    lon = longitude.toDouble(),
                    speed = if (speed == null) {
                        -1
                    } else {
                        Math.round(speed.toFloat())
                    },
                    dt = dt,
                    accStat = null
                )
                result.accStat = null
            }
        } catch (ex: Exception) {
            Log.e(TAG, "ExtractRawLastLocation${ex.message}")
        }
        return result
    }

    /**
     * Wraps the raw parser and rewrites dt through UTCtoLocal with timezoneMinutes and then
     * toFarsiDigits, so every dt the handlers and smsParser compare or store has passed through
     * both. The ?: "" fallback applies only to a null dt, and the raw parser never produces one.
     */
    override fun extractLastLocation(body: String?, timezoneMinutes: Int): GpsPoint? {
        var result = ExtractRawLastLocation(body)
        if (result != null) {
            result.dt = (UTCtoLocal(result.dt ?: "", timezoneMinutes).toFarsiDigits())
        }
        return result
    }

    /**
     * Launches generateCommandRec on the given scope and returns at once. onResult is reached only
     * through the callback given to generateCommandRec, which turns a null list into an empty one.
     * The arguments are passed in a different order than this method receives them.
     */
    override fun generateCommandRecs(
        command: COMMON_COMMAND,
        commandSendType: CommandSendType,
        alarmActionMode: DeviceAlarmActionMode?,
        data: String?,
        device: Device,
        saveCommandRecInDB: Boolean,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope,
        onResult: (List<CommandRec>) -> Unit
    ) {
        scope.launch {
            generateCommandRec(
                command,
                { onResult(it ?: emptyList()) },
                device,
                commandSendType,
                data,
                alarmActionMode,
                saveCommandRecInDB,
                databaseViewModel
            )
        }
    }

    /**
     * Builds the SMS text for a command; every non-empty packet embeds the device password and
     * ends with "#". The result is empty for commands that have no text here and for commands
     * whose needed mode or data is null or unmapped.
     */
    override fun smsPacketCreator(
        command: COMMON_COMMAND,
        commandData: String?,
        deviceAlarmActionMode: DeviceAlarmActionMode?
    ): String {
        var smsPacket = ""
        when (command) {
            COMMON_COMMAND.DOOR_CLOSE -> {
                smsPacket = "OUTPUT,$password#"
            }

            COMMON_COMMAND.DOOR_OPEN -> {
                smsPacket = "OUTPUT1,$password#"
            }

            COMMON_COMMAND.POLL -> {
                smsPacket = "WHERE,$password#"
            }

            COMMON_COMMAND.GET_BATTERY_PERCENT -> {
                smsPacket = "STATUS,$password#"
            }

            COMMON_COMMAND.RELAY_CUTOFF -> {
                smsPacket = "RELAY,$password,1#"
            }

            COMMON_COMMAND.RELAY_RESUME -> {
                smsPacket = "RELAY,$password,0#"
            }

            // Alarm ON packets append deviceAlarmActionMode.value as their last argument; without
            // a mode, no packet is built.
            COMMON_COMMAND.ARM -> {
                smsPacket = if (deviceAlarmActionMode != null) {
                    "SENALM,$password,ON,${deviceAlarmActionMode.value}#"
                } else {
                    ""
                }
            }

            COMMON_COMMAND.DISARM -> {
                smsPacket = "SENALM,$password,OFF#"
            }

            COMMON_COMMAND.SET_DOOR_TRIGGER -> {
                smsPacket = if (commandData != null) {
                    // commandData must be a number string, because toInt throws
                    // NumberFormatException for anything else and nothing here catches it. A value
                    // that DoorTrigger.from maps to neither POSITIVE nor NEGATIVE keeps the packet
                    // empty.
                    when (DoorTrigger.from(commandData.toInt())) {
                        DoorTrigger.POSITIVE -> "DOOR,$password,1#"
                        DoorTrigger.NEGATIVE -> "DOOR,$password,0#"
                        else -> smsPacket
                    }
                } else {
                    ""
                }
            }

            COMMON_COMMAND.DOOR_ALARM_ON -> {
                smsPacket =
                    if (deviceAlarmActionMode != null) {
                        "DOORALM,$password,ON,${deviceAlarmActionMode.value}#"
                    } else {
                        ""
                    }
            }

            COMMON_COMMAND.ACC_ALARM_ON -> {
                smsPacket =
                    if (deviceAlarmActionMode != null) {
                        "ACCALM,$password,ON,${deviceAlarmActionMode.value},05,0#"
                    } else {
                        ""
                    }
            }

            COMMON_COMMAND.POWER_ALARM_ON -> {
                smsPacket =
                    if (deviceAlarmActionMode != null) {
                        "POWERALM,$password,ON,${deviceAlarmActionMode.value},5,300#"
                    } else {
                        ""
                    }
            }

            COMMON_COMMAND.DOOR_ALARM_OFF -> {
                smsPacket = "DOORALM,$password,OFF#"
            }

            COMMON_COMMAND.ACC_ALARM_OFF -> {
                smsPacket = "ACCALM,$password,OFF#"
            }

            COMMON_COMMAND.POWER_ALARM_OFF -> {
                smsPacket = "POWERALM,$password,OFF#"
            }

            COMMON_COMMAND.SPEED_ALARM_ON -> {
                // Needs both the mode and the limit. The limit passes through toEnglishDigits
                // before it is embedded, and the mode comes last.
                smsPacket = if (deviceAlarmActionMode != null && commandData != null) {
                    val speedAlarmLimitString =
                        commandData.toEnglishDigits()
                    "SPEED,$password,ON,20,$speedAlarmLimitString,${deviceAlarmActionMode.value}#"
                } else {
                    ""
                }
            }

            COMMON_COMMAND.SPEED_ALARM_OFF -> {
                smsPacket = "SPEED,$password,OFF#"
            }

            COMMON_COMMAND.MOVEMENT_ALARM_ON -> {
                // Same rule as the speed alarm, but the converted limit comes right after ON.
                smsPacket = if (deviceAlarmActionMode != null && commandData != null) {
                    val moveAlarmLimitString =
                        commandData.toEnglishDigits()
                    "MOVING,$password,ON,$moveAlarmLimitString,${deviceAlarmActionMode.value}#"
                } else {
                    ""
                }
            }

            COMMON_COMMAND.MOVEMENT_ALARM_OFF -> {
                smsPacket = "MOVING,$password,OFF#"
            }

            COMMON_COMMAND.NO_GPS_ON -> {
                smsPacket = if (deviceAlarmActionMode != null) {
                    "BLINDALM,$password,ON,60,10,${deviceAlarmActionMode.value}#"
                } else {
                    ""
                }
            }

            COMMON_COMMAND.NO_GPS_OFF -> {
                smsPacket = "BLINDALM,$password,OFF#"
            }

            COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> {
                smsPacket = if (deviceAlarmActionMode != null) {
                    "BATALM,$password,ON,${deviceAlarmActionMode.value}#"
                } else {
                    ""
                }
            }

            COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> {
                smsPacket = "BATALM,$password,OFF#"
            }

            COMMON_COMMAND.TAMPER_ALARM_ON -> {
                smsPacket = if (deviceAlarmActionMode != null) {
                    "REMALM,$password,ON,${deviceAlarmActionMode.value}#"
                } else {
                    ""
                }
            }

            COMMON_COMMAND.TAMPER_ALARM_OFF -> {
                smsPacket = "REMALM,$password,OFF#"
            }

            // This and the other branches that assign an empty string cover commands with no
            // packet for this device.
            COMMON_COMMAND.STOP_SOS_ALARM -> {
                smsPacket = ""
            }

            COMMON_COMMAND.NONE -> {
                smsPacket = ""
            }

            COMMON_COMMAND.SET_MODE_TRACKING -> {
                smsPacket = ""
            }

            COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> {
                smsPacket = ""
            }

            COMMON_COMMAND.SET_PROTOCOL -> {
                smsPacket = ""
            }

            COMMON_COMMAND.ENABLE_GPRS_MODE -> {
                smsPacket = ""
            }

            COMMON_COMMAND.ENABLE_SMS_MODE -> {
                smsPacket = ""
            }

            COMMON_COMMAND.ACTIVE_BY_VIBRATION -> {
                // A level that SensorLevel.from does not recognise leaves the packet empty; HIGH
                // gets one SENSORSET variant and every other level gets the other.
                if (commandData != null) {
                    val sensitivityLevel = SensorLevel.from(commandData.toInt())
                    if (sensitivityLevel != null) {
                        smsPacket = if (sensitivityLevel == SensorLevel.HIGH) {
                            "SENSORSET,${password},10,1,1,1#"
                        } else {
                            "SENSORSET,${password},10,1,3,1#"
                        }
                    }
                }
            }

            COMMON_COMMAND.SIMCARD_CREDIT -> {
                if (commandData != null) {
                    // The balance query carries the creditUssdCode of the SIM type chosen by
                    // commandData; an unrecognised type leaves the packet empty.
                    val simcardTypeName = SimcardType.from(commandData.toInt())
                    if (simcardTypeName != null) {
                        smsPacket = "BALANCE,$password,${simcardTypeName.creditUssdCode}#"
                    }
                }
            }

            COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> {
                smsPacket = ""
            }

            COMMON_COMMAND.STOP_POWER_SAVING_M8 -> {
                smsPacket = ""
            }

            COMMON_COMMAND.START_POWER_SAVING_M8 -> {
                smsPacket = ""
            }

            COMMON_COMMAND.SHARP_TURN_ON -> {
                smsPacket = ""
            }

            COMMON_COMMAND.SHARP_TURN_OFF -> {
                smsPacket = ""
            }

            // FIX_LIVE and FIX_NORMAL send the same TIMER command and differ only in its two
            // values.
            COMMON_COMMAND.FIX_LIVE -> {
                smsPacket = "TIMER,$password,10,10#"
            }

            COMMON_COMMAND.FIX_NORMAL -> {
                smsPacket = "TIMER,$password,60,900#"
            }

            COMMON_COMMAND.NO_FIX -> {
                smsPacket = ""
            }

            COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> {
                smsPacket = "PWRLIMIT,$password,ON#"
            }

            COMMON_COMMAND.PREVENT_SHUTDOWN_OFF -> {
                smsPacket = "PWRLIMIT,$password,OFF#"
            }
        }
        return smsPacket
    }

    /**
     * Matches a reply SMS to the pending CommandRec's command and reports the outcome through
     * onResult. Branches that recognise a success fall out of the when and reach the
     * processCommandResult launch at the end. Failures, pending notices, POLL, GET_BATTERY_PERCENT
     * and texts that match nothing return early. A text that matches nothing does not call
     * onResult.
     */
    override fun smsParser(
        commandRec: CommandRec,
        context: Context,
        body: String,
        device: Device,
        scope: CoroutineScope,
        databaseViewModel: DatabaseViewModel,
        smsViewModel: SmsViewModel,
        apiViewModel: ApiViewModel,
        onResult: (SendCommonCommandStatus, String?) -> Unit
    ) {
        // commandID can be null; that case goes to the null branch at the end of the when.
        val commandID = COMMON_COMMAND.from(commandRec.commandId)
        // lowercase() without a locale argument is locale-invariant, unlike the default-locale
        // lowercasing in smsAlarmParser, and every English pattern below is written in lowercase
        // to match it.
        val incomingMessageBody = body.lowercase()

        when (commandID) {
            COMMON_COMMAND.DOOR_CLOSE -> {
                // The reply only has to contain "ok!" somewhere; the same test serves most
                // set-and-confirm commands below.
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    // Any other text is not treated as this command's reply, so neither onResult
                    // nor processCommandResult runs.
                    return
                }
            }

            COMMON_COMMAND.DOOR_OPEN -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SET_DOOR_TRIGGER -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.DOOR_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.DOOR_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.ACC_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.ACC_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.POWER_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.POWER_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SPEED_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SPEED_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.MOVEMENT_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.MOVEMENT_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.NO_GPS_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.NO_GPS_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.TAMPER_ALARM_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.TAMPER_ALARM_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            // Each English pattern has a Persian twin joined with ||. Kotlin's && binds tighter
            // than ||, so the "already" test reads as (starts with "already" and contains
            // "resume") or (starts with the Persian text).
            COMMON_COMMAND.RELAY_RESUME -> {
                when {
                    incomingMessageBody.startsWith("restore fuel") ||
                            incomingMessageBody.startsWith("برق وسیله نقلیه وصل شد") -> {
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }

                    incomingMessageBody.startsWith("already") && incomingMessageBody.contains("resume") ||
                            incomingMessageBody.startsWith("برق وسیله نقلیه قبلا وصل") -> {
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }

                    // A reply saying the sender is not the center number fails with a localized
                    // message and returns, so processCommandResult is not launched.
                    incomingMessageBody.startsWith("the command is not from the center number") ||
                            incomingMessageBody.startsWith("فرمان از سمت شماره کاربر اصلی نیست") -> {
                        onResult(
                            SendCommonCommandStatus.FAIL,
                            context.getString(R.string.onlySosNumberIsAllowed)
                        )
                        return
                    }

                    // A cancelled cut-off counts as SUCCESS but carries a message; unlike the FAIL
                    // branches, it falls through to processCommandResult.
                    incomingMessageBody.startsWith("cancelled the command of cutting-off") ||
                            incomingMessageBody.startsWith("فرمان قطع برق وسیله نقلیه لغو شد") -> {
                        onResult(
                            SendCommonCommandStatus.SUCCESS,
                            context.getString(R.string.cutOffCancelled)
                        )
                    }

                    else -> return
                }
            }

            // Mirrors RELAY_RESUME: two success forms fall through, while a sender that is not the
            // center number and a cut-off delayed by speed or by weak GPS each fail and return.
            COMMON_COMMAND.RELAY_CUTOFF -> {
                when {
                    incomingMessageBody.startsWith("cut off the fuel supply") ||
                            incomingMessageBody.startsWith("برق وسیله نقلیه قطع شد") -> {
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }

                    incomingMessageBody.startsWith("already") && incomingMessageBody.contains("cut off") ||
                            incomingMessageBody.startsWith("برق وسیله نقلیه قبلا قطع") -> {
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }

                    incomingMessageBody.startsWith("the command is not from the center number") ||
                            incomingMessageBody.startsWith("فرمان از سمت شماره کاربر اصلی نیست") -> {
                        onResult(
                            SendCommonCommandStatus.FAIL,
                            context.getString(R.string.onlySosNumberIsAllowed)
                        )
                        return
                    }

                    // Same precedence: (starts with "speed" and contains the delay text) or
                    // (starts with the Persian speed word and contains the Persian delay text).
                    incomingMessageBody.startsWith("speed") &&
                            incomingMessageBody.contains("cut off the fuel supply operation delay execution") ||
                            incomingMessageBody.startsWith("سرعت") &&
                            incomingMessageBody.contains("عملیات قطع برق با تاخیر انجام خواهد شد") -> {
                        onResult(
                            SendCommonCommandStatus.FAIL,
                            context.getString(R.string.cutoffDelayForSpeedSafety)
                        )
                        return
                    }

                    // The Persian side uses contains for both parts, so its signal word may appear
                    // anywhere in the text, while the English side needs the whole sentence as a
                    // prefix.
                    incomingMessageBody.startsWith("gps not fixed, cut off the fuel supply operation delay execution") ||
                            incomingMessageBody.contains("سیگنال") &&
                            incomingMessageBody.contains("عملیات قطع برق با تاخیر انجام خواهد شد") -> {
                        onResult(
                            SendCommonCommandStatus.FAIL,
                            context.getString(R.string.cutoffDelayForWeakGps)
                        )
                        return
                    }

                    else -> return
                }
            }

            // Only position replies are handled here. Every path returns, so processCommandResult
            // is never launched from this branch.
            COMMON_COMMAND.POLL -> {
                when {
                    incomingMessageBody.startsWith("last position") ||
                            incomingMessageBody.startsWith("current position") -> {
                        val lastPoint = extractLastLocation(incomingMessageBody, timeZoneMinutes)
                        if (lastPoint?.dt != null) {
                            if (gpsPoint == null || compareDateTime(lastPoint.dt!!, gpsDT!!) > 0) {
                                // The fields of this object are updated here, while the device
                                // argument is left as it is; the English alarm handler updates
                                // intentDevice instead.
                                gpsPoint = lastPoint
                                lastPointDT = lastPoint.dt

                                // onResult is handed to updateSmsLocation, so for a newer point
                                // onResult is reached only through that call.
                                scope.launch {
                                    updateSmsLocation(
                                        databaseViewModel,
                                        lastPoint,
                                        onResult
                                    )
                                }
                            } else {
                                // A point that is not newer than the stored one still counts as
                                // success but is not stored.
                                onResult(SendCommonCommandStatus.SUCCESS, null)
                            }
                        } else {
                            // A position reply from which no time could be parsed fails.
                            onResult(SendCommonCommandStatus.FAIL, null)
                        }
                        return
                    }

                    else -> return
                }
            }

            COMMON_COMMAND.FIX_LIVE -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.FIX_NORMAL -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.ACTIVE_BY_VIBRATION -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SIMCARD_CREDIT -> {
                when {
                    // An issued request is reported as PENDING with a message and returns without
                    // processCommandResult.
                    incomingMessageBody.contains("the request is issued") -> {
                        onResult(SendCommonCommandStatus.PENDING, context.getString(R.string.request_issued))
                        return
                    }

                    // The "rial" test comes first, so a text containing both "rial" and "irr" is
                    // cut at its rial position.
                    incomingMessageBody.contains("rial") ||
                            (incomingMessageBody.contains("credit") && incomingMessageBody.contains("irr")) -> {
                        // Takes the text before " rial" (or " irr"), or before the unspaced form
                        // when the spaced one is absent, and then its last
                        // space-separated word. For example, "your credit is 12500 rial" gives
                        // "12500".
                        var simcardCredit = if (incomingMessageBody.contains("rial")) {
                            incomingMessageBody.substring(
                                0,
                                incomingMessageBody.indexOf(" rial").takeIf { it >= 0 }
                                    ?: incomingMessageBody.indexOf("rial")
                            )
                        } else {
                            // For example, "credit 5000 irr" is cut to "credit 5000", and the step
                            // below keeps "5000".
                            incomingMessageBody.substring(
                                0,
                                incomingMessageBody.indexOf(" irr").takeIf { it >= 0 }
                                    ?: incomingMessageBody.indexOf("irr")
                            )
                        }
                        // lastIndexOf gives -1 when there is no space, so the whole cut text is
                        // kept.
                        simcardCredit =
                            simcardCredit.substring(simcardCredit.lastIndexOf(" ") + 1)
                        // The number is converted to Farsi digits, placed in a fixed Persian
                        // sentence and sent as the SUCCESS message, after which the branch falls
                        // through to processCommandResult.
                        val simcardCreditMessage =
                            "اعتبار سیم کارت ردیاب شما ${simcardCredit.toFarsiDigits()}ریال است."
                        onResult(SendCommonCommandStatus.SUCCESS, simcardCreditMessage)
                    }

                    // A "can not analyse" reply fails with the deviceResponseError text and
                    // returns.
                    incomingMessageBody.contains("can not analyse") -> {
                        onResult(SendCommonCommandStatus.FAIL, context.getString(R.string.deviceResponseError))
                        return
                    }

                    else -> return
                }
            }

            COMMON_COMMAND.ARM -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.DISARM -> {
                // This alternative uses equality, not contains, so the whole lowercased reply must
                // be exactly that text.
                if (incomingMessageBody.contains("ok!") ||
                    // Also accepted as a successful disarm reply
                    incomingMessageBody == "vibration alarm is off, the device disarms!"
                ) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.GET_BATTERY_PERCENT -> {
                // The reply must start with "battery:" and contain "%".
                if (incomingMessageBody.startsWith("battery:")
                    && incomingMessageBody.contains("%")
                ) {
                    // For "battery:85%, charging" the text is first cut just after the first "%",
                    // giving "battery:85%"; the next step skips the 8 characters of "battery:" and
                    // stops before "%", giving "85".
                    val bodyMessage = incomingMessageBody.substring(
                        0,
                        incomingMessageBody.indexOf("%") + 1
                    )
                    val batteryPercent = bodyMessage.substring(
                        bodyMessage.indexOf("battery:") + 8,
                        bodyMessage.indexOf("%")
                    )
                    val batteryPercentMessage = getBateryPercentMsg(batteryPercent, context)

                    // The percent is saved in a coroutine, while onResult is called at once with
                    // the message from getBateryPercentMsg.
                    scope.launch {
                        updateBatteryPercent(
                            device,
                            batteryPercent,
                            databaseViewModel
                        )
                    }
                    onResult(SendCommonCommandStatus.SUCCESS, batteryPercentMessage)
                }
                // Returns whether or not the reply matched, so processCommandResult is never
                // launched for this command.
                return
            }

            COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> {
                when {
                    // "ok!" counts as success and falls through; the SOS-number error below fails
                    // and returns.
                    incomingMessageBody.contains("ok!") -> {
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }

                    incomingMessageBody.startsWith("error! only sos phone numbers are allowed to set") -> {
                        onResult(
                            SendCommonCommandStatus.FAIL,
                            context.getString(R.string.onlySosNumberIsAllowed)
                        )
                        return
                    }

                    else -> return
                }
            }

            COMMON_COMMAND.PREVENT_SHUTDOWN_OFF -> {
                when {
                    incomingMessageBody.contains("ok!") -> {
                        onResult(SendCommonCommandStatus.SUCCESS, null)
                    }

                    incomingMessageBody.startsWith("error! only sos phone numbers are allowed to set") -> {
                        onResult(
                            SendCommonCommandStatus.FAIL,
                            context.getString(R.string.onlySosNumberIsAllowed)
                        )
                        return
                    }

                    else -> return
                }
            }

            // smsPacketCreator builds no packet for the power-saving and sharp-turn commands, but
            // an "ok!" reply to any of them still counts as success here.
            COMMON_COMMAND.START_POWER_SAVING_M8 -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.STOP_POWER_SAVING_M8 -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SHARP_TURN_ON -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            COMMON_COMMAND.SHARP_TURN_OFF -> {
                if (incomingMessageBody.contains("ok!")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    return
                }
            }

            // These commands take no reply: any text returns at once with no callback.
            COMMON_COMMAND.SET_MODE_TRACKING -> return

            COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> return

            COMMON_COMMAND.SET_PROTOCOL -> return

            COMMON_COMMAND.ENABLE_GPRS_MODE -> return

            COMMON_COMMAND.ENABLE_SMS_MODE -> return

            COMMON_COMMAND.STOP_SOS_ALARM -> return

            COMMON_COMMAND.NO_FIX -> return

            COMMON_COMMAND.NONE -> return

            // For a null command, the record is handed to clearCommandRecAndNext, FAIL is reported
            // with the invalidCommand text, and the outcome is logged with commandID, which is
            // null here.
            null -> {
                clearCommandRecAndNext(
                    commandRec,
                    scope,
                    databaseViewModel
                )
                val message = context.getString(R.string.invalidCommand)
                onResult(
                    SendCommonCommandStatus.FAIL,
                    message
                )
                Log.d("smsRcvParser->", "command:$commandID , result: FAIL, message: $message")
                return
            }
        }

        // Reached only from branches that did not return, which here means a recognised success
        // reply; processCommandResult runs in its own coroutine on the given scope.
        scope.launch {
            processCommandResult(
                commandRec,
                scope,
                databaseViewModel,
                apiViewModel,
                context
            )
        }
    }
}
