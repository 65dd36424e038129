/*
 * Builds the text and sound of a vehicle alarm notification and then shows and plays it. A
 * companion factory maps each NotificationTag to a localized title, a message and an optional
 * built-in sound, and returns null for tags that have no text. It then calls
 * completeNotificationInfo, which adds the vehicle name to the title and adds time and speed lines
 * in Farsi digits to the message. A second factory adapts another GpsPoint type and overrides the
 * sound settings afterwards. showNotificationBasedOnType posts the notification and then calls
 * handleAlarmVoice, which plays a sound that a companion job shared by all instances stops after
 * 40 seconds.
 */
package com.brirotix.motorcycle.helper

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.notif.PushNotificationHelper
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.helper.dateTimeHelper.CalendarTool
import com.brirotix.motorcycle.helper.dateTimeHelper.normalizeDateTime
import com.brirotix.motorcycle.model.GpsPoint
import com.brirotix.motorcycle.util.AudioPlayer
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.util.VolumeType
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Title, message and the sound fields are mutable because the factories and
 * completeNotificationInfo change them after construction.
 */
class NotificationHelper(
    val context: Context,
    val tag: NotificationTag,
    var title: String,
    var message: String,
    var notificationType: NotificationType,
    var vehicleName: String?,
    var deviceName: String?,
    var deviceType: String,
    var playSoundEnabled: Boolean,
    var defaultVoiceFile: Int?,
    var customSoundFileAddress: String?,
    var soundVolumeType: VolumeType,
    var gpsPoint: GpsPoint?, // در صورت نیاز به موقعیت مکانی
    var rcvDateTime: String? = null,
) {
    /**
     * Set from forStatus by the second factory and false otherwise.
     */
    var updateLastLocation: Boolean = false

    companion object {
        // The stop timer of the latest alarm, shared by all instances.
        private var stopSoundJob: Job? = null

        /**
         * With a null alarmRec, sound stays off, volume is ALARM and there is no custom file; for
         * a tag that the when block does not list, the result is null.
         */
        fun createNotificationHelper(
            context: Context,
            tag: NotificationTag,
            notificationType: NotificationType,
            vehicleName: String?,
            deviceName: String?,
            deviceType: String,
            gpsPoint: GpsPoint?,
            alarmRec: AlarmRec?
        ): NotificationHelper? {

            val title: String
            val message: String
            // Only SENSOR, ACC_ON, DOOR and SOS get a built-in sound, so the other tags are silent
            // unless a custom file is set, even when playSound is true.
            val defaultVoice: Int?

            when (tag) {
                NotificationTag.SENSOR_ALARM -> {
                    title = context.getString(R.string.sensorAlarmTitle)
                    message = context.getString(R.string.sensorAlarm)
                    defaultVoice = R.raw.sensor_alarm
                }

                NotificationTag.EXT_POWER_ALARM -> {
                    title = context.getString(R.string.powerAlarmTitle)
                    message = context.getString(R.string.powerAlarm)
                    defaultVoice = null
                }

                NotificationTag.ACC_ON_ALARM -> {
                    title = context.getString(R.string.accOnAlarmTitle)
                    message = context.getString(R.string.accOnAlarm)
                    defaultVoice = R.raw.acc_alarm
                }

                NotificationTag.ACC_OFF_ALARM -> {
                    title = context.getString(R.string.accOffAlarm_Title)
                    message = context.getString(R.string.accOffAlarm)
                    defaultVoice = null
                }

                NotificationTag.BATTERY_ALARM -> {
                    title = context.getString(R.string.lowbatAlarm_Title)
                    message = context.getString(R.string.lowbatAlarm)
                    defaultVoice = null

                }

                NotificationTag.DOOR_ALARM -> {
                    title = context.getString(R.string.doorAlarm_notif_Title)
                    message = context.getString(R.string.doorAlarm_notif)
                    defaultVoice = R.raw.door_alarm
                }

                NotificationTag.SOS_ALARM -> {
                    title = context.getString(R.string.soshelpTitle)
                    message = context.getString(R.string.soshelp)
                    defaultVoice = R.raw.sos_alarm
                }

                NotificationTag.POSITION_ALARM -> {
                    title = context.getString(R.string.locationAlarmTitle)
                    message = context.getString(R.string.locationAlarm)
                    defaultVoice = null

                }

                NotificationTag.INVALID_POSITION_ALARM -> {
                    title = context.getString(R.string.location_unavailable_title)
                    message = context.getString(R.string.location_unavailable)
                    defaultVoice = null
                }

                NotificationTag.SPEED_ALARM -> {
                    title = context.getString(R.string.speedAlarmTitle)
                    message = context.getString(R.string.speedAlarm)
                    defaultVoice = null
                }

                NotificationTag.MOVE_ALARM -> {
                    title = context.getString(R.string.moveAlarmTitle)
                    message = context.getString(R.string.moveAlarm)
                    defaultVoice = null
                }

                NotificationTag.BLIND_GPS_IN_ALARM -> {
                    title = context.getString(R.string.blindZoneInAlarm_title)
                    message = context.getString(R.string.blindZoneInAlarm)
                    defaultVoice = null
                }

                NotificationTag.BLIND_GPS_OUT_ALARM -> {
                    title = context.getString(R.string.blindZoneOutAlarm_title)
                    message = context.getString(R.string.blindZoneOutAlarm)
                    defaultVoice = null
                }

                NotificationTag.TAMPER_ALARM -> {
                    title = context.getString(R.string.tamperAlarmTitle)
                    message = context.getString(R.string.tamperAlarm)
                    defaultVoice = null
                }

                NotificationTag.SHARP_TURN_ALARM -> {
                    title = context.getString(R.string.sharpTurnAlarmTitle)
                    message = context.getString(R.string.sharpTurnAlarm)
                    defaultVoice = null
                }

                else -> {
                    title = ""
                    message = ""
                    defaultVoice = null
                }
            }

            if (title.isNotEmpty() && message.isNotEmpty()) {
                var playSound = false
                var volumeType = VolumeType.ALARM
                var customAddress: String? = null

                if (alarmRec != null) {
                    playSound = alarmRec.playSound
                    // An unknown volume level falls back to ALARM instead of failing.
                    volumeType = VolumeType.from(alarmRec.soundVolumeLevel) ?: VolumeType.ALARM
                    customAddress = alarmRec.soundFileAddress
                }

                val notificationHelper = NotificationHelper(
                    context = context,
                    tag = tag,
                    title = title,
                    message = message,
                    notificationType = notificationType,
                    vehicleName = vehicleName,
                    deviceName = deviceName,
                    deviceType = deviceType,
                    playSoundEnabled = playSound,
                    defaultVoiceFile = defaultVoice,
                    customSoundFileAddress = customAddress,
                    soundVolumeType = volumeType,
                    gpsPoint = gpsPoint
                )

                // Each call appends to the title and the message again, so it runs once here and
                // callers get the finished text.
                notificationHelper.completeNotificationInfo(context)

                return notificationHelper
            }
            return null
        }

        /**
         * The Compose devices' form: the sound settings come from the device's alarm record, and
         * the vehicle name is added when the notification is shown.
         */
        fun createNotificationHelper(
            context: Context,
            notifTag: NotificationTag,
            notifType: NotificationType,
            voiceNotif: Boolean,
            voiceFlyPlayerType: VoiceType,
            voiceFilePath: String,
            forStatus: Boolean,
            alarmPayLoad: com.brirotix.motorcycle.business.GpsPoint?
        ): NotificationHelper? {
            // The payload is kept only when lat, lon and dt are all present; otherwise the point
            // is null and the message shows the local receive time instead of the fix time.
            val point = alarmPayLoad?.takeIf { it.lat != null && it.lon != null && it.dt != null }
                ?.let { GpsPoint(it.lat!!, it.lon!!, it.dt!!, it.speed, null, null) }
            // Vehicle and device names are null here, so the title gets no suffix now;
            // showNotificationBasedOnType adds the name later. The apply block replaces the
            // default sound settings.
            return createNotificationHelper(context, notifTag, notifType, null, null, "", point, null)?.apply {
                playSoundEnabled = voiceNotif
                // An unrecognized voice type value falls back to ALARM volume.
                soundVolumeType = VolumeType.from(voiceFlyPlayerType.value) ?: VolumeType.ALARM
                // An empty path becomes null, so handleAlarmVoice uses the tag's built-in sound.
                customSoundFileAddress = voiceFilePath.ifEmpty { null }
                updateLastLocation = forStatus
            }
        }

        /** An alarm text whose device is unknown is shown as it came. */
        fun showRawNotification(context: Context, msg: String) {
            // The id comes from the text's hash, so identical texts get the same id.
            PushNotificationHelper(context).showGroupedNotification(context.getString(R.string.alarm), msg, msg.hashCode())
        }
    }

    /**
     * Posts the alarm of the Compose program's device and plays its sound; a tap opens the app on
     * that device. NONE (a position reply) shows nothing.
     */
    fun showNotificationBasedOnType(context: Context, scope: CoroutineScope, deviceId: Long, name: String, imei: String) {
        // NONE returns before the title is changed, so nothing is shown and no sound plays.
        if (notificationType == NotificationType.NONE) return
        // Each call appends the name again, so this method is meant to run once per instance.
        if (name.isNotBlank()) title += "($name)"
        // The intent is null when the package has no launch intent, and it is passed on as is.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.putExtra("tempAlarmDeviceId", deviceId)
        // Each device gets a block of ids one per tag: with 16 tag entries, device 3 and ordinal 5
        // give 3*16+5 = 53.
        val notificationId = (deviceId * NotificationTag.entries.size + tag.ordinal).toInt()
        PushNotificationHelper(context).showGroupedNotification(title, message, notificationId, intent)
        handleAlarmVoice()
    }

    fun handleAlarmVoice() {
        // Returns without stopping the current sound or cancelling the timer when sound is
        // disabled.
        if (!playSoundEnabled) return

        // Stops any earlier alarm sound so two alarms never play over each other.
        AudioPlayer.stopAllPlaying()

        stopSoundJob?.cancel()

        // پخش صدا در یک کوروتین روی نخ اصلی
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // A custom file path takes priority over the tag's built-in sound.
                if (!customSoundFileAddress.isNullOrEmpty()) {
                    AudioPlayer.playFromPath(context, customSoundFileAddress!!, soundVolumeType)
                } else {
                    // With no custom file and no built-in sound, nothing plays, but the earlier
                    // sound has already been stopped.
                    defaultVoiceFile?.let { resId ->
                        AudioPlayer.play(context, resId, soundVolumeType)
                    }
                }

                // تعیین زمان توقف بعد از ۴۰ ثانیه
                stopSoundJob = launch {
                    delay(40000L)
                    AudioPlayer.stopAllPlaying()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                defaultVoiceFile?.let {
                    AudioPlayer.play(context, it, soundVolumeType)
                }
            }
        }
    }

    /**
     * The title gets "(name)" only for a non-blank vehicle name, and the message gets up to two
     * extra lines.
     */
    fun completeNotificationInfo(context: Context) {

        vehicleName?.let {
            if (it.isNotBlank()) {
                title += "($vehicleName)"
            }
        }

        // rcvDateTime is always overwritten with the Iranian date from CalendarTool and unpadded
        // hour:minute:second, then normalized.
        val calendar = Calendar.getInstance()
        rcvDateTime = normalizeDateTime(
            CalendarTool().iranianDate + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(
                Calendar.MINUTE
            ) + ":" + calendar.get(Calendar.SECOND)
        )

        var dateTime: String? = null
        var speed: String? = null

        gpsPoint?.let { point ->
            dateTime = point.dateTime
            // A negative speed is dropped, so no speed line is added.
            speed = point.speed?.takeIf { it >= 0 }?.toString()
        }

        // The fix's own time is preferred; rcvDateTime is non-null here because it was assigned
        // just above.
        val dateTimeString = (dateTime ?: rcvDateTime!!).toFarsiDigits()

        // Splits on single spaces and drops trailing empty parts; only exactly two parts (date and
        // time) produce a time line, so any other shape adds no line.
        val parts = dateTimeString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        val listOfPair = when {
            parts.size == 2 -> Pair(parts[0], parts[1])
            else -> null
        }

        val rcvDateTimeFarsi = listOfPair?.let {
            // Removes one leading Farsi zero, so 08:30:00 becomes 8:30:00, and the date follows
            // the time.
            val time = it.second.removePrefix("0".toFarsiDigits())
            "${context.getString(R.string.time)}: $time  ${it.first}".toFarsiDigits()
        }

        val speedFarsi = if (speed != null) {
            "${context.getString(R.string.speed)}: $speed".toFarsiDigits()
        } else {
            null
        }

        // The time line is added before the speed line, each on its own line.
        if (rcvDateTimeFarsi != null) message += "\n$rcvDateTimeFarsi"
        if (speedFarsi != null) message += "\n$speedFarsi"
    }


}
