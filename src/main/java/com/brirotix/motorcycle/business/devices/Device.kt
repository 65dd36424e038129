/*
 * Models one tracker device for the app and its behaviour over SMS. The abstract Device is filled
 * from a stored DeviceRec and its alarm records. The companion factory picks the concrete subclass
 * from the stored device type. Subclasses supply command packets, reply parsing and alarm parsing.
 * The base class itself handles permission checks, holds the current GPS fix, sends live commands
 * through MainActivity over SMS only, and turns indirect alarm texts into notifications, using
 * each alarm's stored sound settings.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.sendUnifiedCommand
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commonHelper.applyFarsiSpace
import com.brirotix.motorcycle.business.commonHelper.SendSOSSms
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
import com.brirotix.motorcycle.data.db.entities.LiveStatus
import com.brirotix.motorcycle.data.db.entities.PowerSaving
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType
import com.brirotix.motorcycle.repository.DatabaseRepository
import com.brirotix.motorcycle.repository.SmsRepository
import com.brirotix.motorcycle.ui.screens.guestUser.PermissionMask
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Every property is copied from deviceRec when the object is built, so later changes to the record
 * are not seen here. Each field then holds its own state until it is reassigned.
 */
abstract class Device( deviceRec : DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) {

    var id: Long = deviceRec.id
    var imei: String = deviceRec.imei
    /**
     * An unknown or unmapped stored type becomes DeviceType.UNKNOWN rather than null, so callers
     * never have to handle a missing device type.
     */
    var deviceType: DeviceType = DeviceType.from(deviceRec.deviceType) ?: DeviceType.UNKNOWN
    var password: String = deviceRec.password
    var simcardNo: String = deviceRec.simcardNo
    var name: String = deviceRec.name
    /**
     * This stays null when the record has no vehicle type, and also when VehicleType.from cannot
     * map the stored value.
     */
    var vehicleType: VehicleType? = deviceRec.vehicleType?.let { VehicleType.from(it)}
    var installDT: String? = deviceRec.installDT
    var creditDay: Int = deviceRec.creditDay
    var timeZoneMinutes: Int = deviceRec.timeZoneMinutes
    var guaranteeDay: Int? = deviceRec.guaranteeDay
    var isActive: Boolean = deviceRec.isActive
    var smsMode: Boolean = deviceRec.smsMode
    var sosNumbers: String? = deviceRec.sosNumbers
    var isMine: Boolean = deviceRec.isMine
    var permissions: Long = deviceRec.permissions
    /**
     * The stored flag is a nullable Int: any non-zero value means on, and both 0 and null mean
     * off.
     */
    var relayCutOffStatus: Boolean = deviceRec.relayCutOffStatus?.let { it != 0} ?: false
    var voiceMonitorStatus: Boolean = deviceRec.voiceMonitorStatus?.let { it != 0} ?: false
    var sosModeStatus: Int = deviceRec.sosModeStatus
    var doorCalibTriggerStatus: Int = deviceRec.doorCalibTriggerStatus
    var preventShutdownStatus: Boolean = deviceRec.preventShutdownStatus?.let {it != 0} ?: false
    var blindGpsZoneStatus: Boolean = deviceRec.blindGpsZoneStatus?.let {it != 0} ?: false
    /**
     * Power saving falls back to NORMAL both when the stored value is null and when
     * PowerSaving.from cannot map it.
     */
    var m8powerSavingMode: PowerSaving = deviceRec.powerSavingMode?.let{ PowerSaving.from(it) ?: PowerSaving.NORMAL} ?: PowerSaving.NORMAL
    var sensorLevel: SensorLevel = deviceRec.sensorLevel?.let{ SensorLevel.from(it) ?: SensorLevel.LOW } ?: SensorLevel.LOW
    var lastSentCommandTime: Long = deviceRec.lastSentCommandTime
    /**
     * An unmapped live status is read as NO_LIVE.
     */
    var liveStatus: LiveStatus = LiveStatus.from(deviceRec.liveStatus) ?: LiveStatus.NO_LIVE
    var liveStartTime: Long? = deviceRec.liveStartTime
    var liveEndTime: Long? = deviceRec.liveEndTime
    var isArmReply: Int = deviceRec.isArmReply
    var totalMileage: Int? = deviceRec.totalMileage
    var totalTurnOnTime: Int? = deviceRec.totalTurnOnTime
    var averageSpeed: Int? = deviceRec.averageSpeed
    var lastPointDT: String? = deviceRec.lastPointDT
    var gpsLat: Double? = deviceRec.gpsLat
    var gpsLon: Double? = deviceRec.gpsLon
    var gpsSpeed: Int? = deviceRec.gpsSpeed
    var gpsDT: String? = deviceRec.gpsDT
    var accStatus: AccStatus? = deviceRec.accStatus?.let{ AccStatus.from(it) }
    var batteryPercent: Int? = deviceRec.batteryPercent
    /**
     * This is a new mutable list, so adding or removing alarms here does not change the list the
     * caller passed in.
     */
    var allAlarms: MutableList<DeviceAlarmRec> = deviceAlarmRecList.toMutableList()
    /**
     * The point is built on each read from the separate GPS fields, so it always matches them.
     * Speed and ACC status may be null, but latitude, longitude and timestamp must all be set, or
     * the result is null.
     */
    var gpsPoint: GpsPoint?
        get() = if (gpsLat != null && gpsLon != null && gpsDT != null )  {
            GpsPoint(gpsLat!!, gpsLon!!, gpsSpeed, gpsDT!!, accStatus)
        } else { null}
        /**
         * The JvmName keeps this setter from clashing with the explicit setGpsPoint function on
         * the JVM. Assigning null is ignored and leaves the old fix in place, so this setter
         * cannot clear a point.
         */
        @JvmName("assignGpsPoint") set(value) { value?.let { setGpsPoint(it) } }

    /**
     * Finds the first line that contains the vehicle-name label. It then returns the first later
     * line that holds both "/" and ":", trimmed and passed through applyFarsiSpace. For example,
     * the lines [header, label line, "a/b c:d"] give "a/b c:d". The result is null if there is no
     * label or no such line.
     */
    private fun extractIndirectAlarmDt(bodyTxt: String) : String? {
        // پیدا کردن قسمت متنی که بعد از نام خودرو است و حاوی اطلاعات تاریخ و ساعت است
        val lines = bodyTxt.lines()
        val nameCarIndex = lines.indexOfFirst { it.contains("نام خودرو") }

        val potentialDateLines = if (nameCarIndex != -1) {
            // خطوط بعد از نام خودرو را بررسی کن
            lines.drop(nameCarIndex + 1)
        } else {
            // اگر نام خودرو پیدا نشد، هیچ خطی بررسی نمی‌شود
            emptyList()
        }

        val dateTimeStr = potentialDateLines.firstOrNull { line ->
            // جستجوی خطی که حاوی فرمت تاریخ و زمان است
            line.contains("/") && line.contains(":")
        }?.trim()
        if (!dateTimeStr.isNullOrEmpty()) return dateTimeStr.applyFarsiSpace()
        return dateTimeStr
    }

    /**
     * isMine grants everything. Otherwise every bit of the mask must be set in permissions,
     * because the infix "and" binds tighter than "==". With permissions 0b0110, mask 0b0100
     * passes, while mask 0b1001 gives 0 and fails.
     */
    fun checkAccessPermission(permissionMask: PermissionMask) : Boolean {
        return isMine || (permissions and permissionMask.value == permissionMask.value)
    }

    /**
     * Subclasses may override this. The base version works only when context is a MainActivity;
     * for any other context nothing is sent and onResult is never called.
     */
    open fun sendLiveCommandBySms(
        commonCommand: COMMON_COMMAND,
        smsViewModel: SmsViewModel,
        databaseViewModel: DatabaseViewModel,
        apiViewModel: ApiViewModel,
        scope: CoroutineScope,
        context: Context,
        onResult: (sendStatus : SendCommonCommandStatus, msg: String) -> Unit
    ) {
        val mainActivity = context as? MainActivity
        // SMS_ONLY forces the SMS route, and bypassSafetyMode is set to true. The activity's own
        // main context and scope are passed in, not the scope argument.
        mainActivity?.sendUnifiedCommand(
            command = commonCommand,
            commandSendType = CommandSendType.SMS_ONLY,
            deviceAlarmActionMode = null,
            alarmActionData = null,
            device = this,
            databaseViewModel = databaseViewModel,
            apiViewModel = apiViewModel,
            smsViewModelPara = smsViewModel,
            mainContext = mainActivity.mainContext,
            mainScope = mainActivity.mainScope,
            onResult = onResult,
            bypassSafetyMode = true
        )
    }

    /**
     * Overwrites all five GPS fields together, including null speed or ACC status, so the gpsPoint
     * getter sees one consistent fix.
     */
    fun setGpsPoint(newPoint: GpsPoint) {
        gpsLat = newPoint.lat
        gpsLon = newPoint.lon
        gpsSpeed = newPoint.speed
        gpsDT = newPoint.dt
        accStatus = newPoint.accStat
    }

    /**
     * Matches an SMS body against fixed alarm phrases, finds the matching alarm record on
     * intentDevice, and builds a notification from it. It returns null when no phrase matches.
     */
    fun smsIndirectAlarmParser( context: Context,
                                scope: CoroutineScope,
                                databaseRepo: DatabaseRepository,
                                smsRepo: SmsRepository,
                                intentDevice: Device,
                                body: String) : NotificationHelper? {
        // These start with defaults that apply when no alarm record is found: no sound, an empty
        // file path, and ALARM volume.
        var notifTag : NOTIF_TAGS? = null
        var notifType : NOTIF_TYPE? = null
        var voiceNotif = false
        var voiceFileAddr = ""
        var voiceFileSoundVolume = VoiceType.ALARM
        var currentDeviceAlarmRec : DeviceAlarmRec? = null
        // The when block takes the first phrase that matches, so order matters. The shorter
        // fragments further down are checked only after the longer phrases above them have failed.
        if (body.contains("هشدار!")) {
            when {
                body.contains("هشدار! وسیله نقلیه روشن شد") -> {
                    notifTag = NOTIF_TAGS.ACC_ON_ALARM
                    notifType = NOTIF_TYPE.ALL
                    // The ACC-on and ACC-off phrases both read sound settings from the same ACC
                    // alarm record. They differ only in their notification tag.
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.ACC.value }
                }
                body.contains("هشدار! وسیله نقلیه خاموش شد") -> {
                    notifTag = NOTIF_TAGS.ACC_OFF_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.ACC.value }
                }
                body.contains("هشدار! به وسیله نقلیه ضربه وارد شد") -> {
                    notifTag = NOTIF_TAGS.SENSOR_ALARM
                    notifType = NOTIF_TYPE.ALL
                    // The SENSOR_ALARM tag takes its sound settings from the ARM alarm record, not
                    // from a separate sensor record.
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.ARM.value }
                }
                body.contains("هشدار! وسیله نقلیه با سرعت") -> {
                    notifTag = NOTIF_TAGS.SPEED_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.SPEED.value }
                }
                body.contains("هشدار! باتری دستگاه رو به اتمام است") -> {
                    notifTag = NOTIF_TAGS.BATTERY_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.LOW_BATTERY.value }
                }
                body.contains("هشدار! وسیله نقلیه جا") -> {
                    notifTag = NOTIF_TAGS.MOVE_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.MOVEMENT.value }
                }
                body.contains("هشدار! برق دستگاه قطع شد") -> {
                    notifTag = NOTIF_TAGS.EXT_POWER_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.EXTERNAL_POWER.value }
                }
                body.contains("هشدار! از داخل خودرو درخواست کمک اضطراری شده است") -> {
                    notifTag = NOTIF_TAGS.SOS_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.SOS.value }
                    // Besides the notification, an SOS match also sends SMS through SendSOSSms at
                    // once, before this method returns.
                    SendSOSSms(context, scope, smsRepo, intentDevice, body)

                }
                body.contains("هشدار! درب وسیله نقلیه باز شد") -> {
                    notifTag = NOTIF_TAGS.DOOR_ALARM
                    notifType = NOTIF_TYPE.ALL
                    currentDeviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.DOOR.value }
                }
            }
        }
        // With no matching record, the defaults above are kept, but a notification is still
        // created when a tag was set.
        currentDeviceAlarmRec?.let {
            voiceNotif = it.playSoundEn
            // A custom file path is used only when sound is enabled and the file type is not
            // DEFAULT. Otherwise the path stays empty.
            if (voiceNotif && it.soundFileType != AlarmSoundFileType.DEFAULT.value) {
                voiceFileAddr = it.soundFileAddress ?: ""
            }
            // The volume is read even when sound is disabled, and it falls back to ALARM if the
            // stored level cannot be mapped.
            voiceFileSoundVolume = VoiceType.from(it.soundVolumeLevel) ?: VoiceType.ALARM
        }
        // The date is read from the whole body whether or not an alarm phrase matched. Only the
        // date is carried in the payload, with no coordinates, speed or ACC status.
        val alarmDt = extractIndirectAlarmDt(body)
        val alarmPayLoad = if (alarmDt != null) GpsPoint(null, null, null, alarmDt, null) else null
        // A notification is made only when both tag and type were set by a matched branch.
        // forStatus is always false on this path.
        if (notifTag != null && notifType != null) {return NotificationHelper.createNotificationHelper(context =context,
            notifTag = notifTag, notifType = notifType, voiceNotif = voiceNotif,
            voiceFlyPlayerType = voiceFileSoundVolume, voiceFilePath = voiceFileAddr, forStatus = false, alarmPayLoad = alarmPayLoad)}
        return null
    }
    abstract fun defineDefaultValue()
    abstract fun supportedAlarms(): List<Alarm>
    abstract fun supportedCommands(context: Context): List<Command>
    /**
     * Subclasses build the SMS text for a command, with optional data and an alarm action mode.
     */
    abstract fun smsPacketCreator(command: COMMON_COMMAND, commandData: String?, deviceAlarmActionMode: DeviceAlarmActionMode?) :String
    /**
     * The generated records are delivered through onResult, not returned. Subclasses decide
     * whether saveCommandRecInDB leads to storing them.
     */
    abstract fun generateCommandRecs(command: COMMON_COMMAND,
                                     commandSendType: CommandSendType,
                                     alarmActionMode: DeviceAlarmActionMode?,
                                     data: String?,
                                     device : Device,
                                     saveCommandRecInDB: Boolean = true,
                                     databaseViewModel: DatabaseViewModel,
                                     scope: CoroutineScope,
                                     onResult: (commandRecList : List<CommandRec>) -> Unit)
    /**
     * Parses a reply SMS against the CommandRec it answers and reports the outcome through
     * onResult.
     */
    abstract fun smsParser(commandRec: CommandRec, context: Context, body: String, device: Device, scope: CoroutineScope, databaseViewModel: DatabaseViewModel, smsViewModel: SmsViewModel, apiViewModel: ApiViewModel, onResult: (sendStatus : SendCommonCommandStatus, msg: String?) -> Unit)
    abstract fun extractLastLocation(body: String?, timezoneMinutes : Int) : GpsPoint?
    abstract fun smsAlarmParser(context: Context,
                                scope: CoroutineScope,
                                databaseRepo: DatabaseRepository,
                                smsRepo: SmsRepository,
                                intentDevice: Device,
                                body: String) : NotificationHelper?
    enum class HandlerType {
        DB, CHANGELOG
    }
    abstract fun doorAlmSemiActiveHandler(commonCommand: COMMON_COMMAND,
                                          handlerType: HandlerType,
                                          databaseViewModel: DatabaseViewModel,
                                          scope: CoroutineScope)
    companion object {
        // Maps the stored device type to its concrete subclass. F100 and any unmatched type give
        // null, so callers must handle a device that cannot be created.
        fun getInstance(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>): Device? {
            return when(DeviceType.from(deviceRec.deviceType)) {
                DeviceType.F100 -> null
                DeviceType.F100R -> CobanF100R(deviceRec, deviceAlarmRecList)
                DeviceType.F150 -> ConcoxF150(deviceRec, deviceAlarmRecList)
                DeviceType.F150A100 -> ConcoxF150A100(deviceRec, deviceAlarmRecList)
                DeviceType.B60 -> ConcoxB60(deviceRec, deviceAlarmRecList)
                DeviceType.M8 -> ConcoxM8(deviceRec, deviceAlarmRecList)
                DeviceType.FaF150 -> ConcoxFaF150(deviceRec, deviceAlarmRecList)
                DeviceType.FaF150A100 -> ConcoxFaF150A100(deviceRec, deviceAlarmRecList)
                DeviceType.T100 -> BsjT100(deviceRec, deviceAlarmRecList)
                DeviceType.FaB60 -> ConcoxFaB60(deviceRec, deviceAlarmRecList)
                else -> null
            }
        }
    }
}
