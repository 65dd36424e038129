package com.brirotix.motorcycle.business

import android.content.Context

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.camera.CameraRec
import com.brirotix.motorcycle.database.camera.CameraRepository
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.permission.PermissionRec
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.database.vehicle.VehicleRepository
import com.brirotix.motorcycle.helper.NotificationHelper
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceCategory
import com.brirotix.motorcycle.model.DeviceType
import com.brirotix.motorcycle.model.PermissionMask

/**ساختار کلاس های وسایل تجهیزاتی که با این برنامه کنترل می شوند**/
abstract class Device {

    /**
     * These are lateinit, so reading one before it is assigned throws. The casts below assume
     * category matches the concrete subclass; if it does not, a ClassCastException is thrown.
     */
    lateinit var type: DeviceType
    lateinit var category: DeviceCategory

    //تمام هشدار های دستگاه
    lateinit var allAlarms: List<AlarmRec>

    //تمام دسترسی های مربوط به دستگاه
    lateinit var allPermissions: List<PermissionRec>

    //شماره سیمکارت دستگاه
    fun getSimcardNumber(): String? =
        when (category) {
            DeviceCategory.TRACKER -> (this as Tracker).trackerRec.simcardNo
            DeviceCategory.CAMERA -> (this as Camera).cameraRec.simcardNo
        }

    //نام دستگاه
    fun getName() =
        when (category) {
            DeviceCategory.TRACKER -> (this as Tracker).trackerRec.name
            DeviceCategory.CAMERA -> (this as Camera).cameraRec.name
        }

    //بررسی دسترسی شخص به دستگاه
    suspend fun checkAccessPermission(requiredPermission: PermissionMask): Boolean {
        val permissions: Long
        val vehicleId: String

        // The when covers every category, so both values are assigned on every path.
        when (category) {
            DeviceCategory.TRACKER -> {
                val tracker = this as Tracker
                permissions = tracker.trackerRec.permissions
                vehicleId = tracker.trackerRec.vehicleId
            }
            DeviceCategory.CAMERA -> {
                val camera = this as Camera
                permissions = camera.cameraRec.permissions
                vehicleId = camera.cameraRec.vehicleId
            }
        }

        // The vehicle owner passes every check. Anyone else needs all bits of the required mask:
        // with permissions 6 (0110), mask 2 passes but mask 10 (1010) fails. An unknown vehicle
        // gives false.
        VehicleRepository().findVehicleById(vehicleId)?.also { vehicle ->
            val isAdminAccess = vehicle.isMine
            return when {
                isAdminAccess -> true
                (permissions and requiredPermission.value) == requiredPermission.value -> true
                else -> false
            }
        } ?: return false
    }

    /**
    داده های پیام کوتاه را در ورودی می گیرد و بر اساس مدل دستگاه نتیجه را بر می گرداند؟**/
    abstract fun smsPacketCreator(
        command: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?
    ): String

    /**
    دستور و داده های آن را در ورودی می گیرد و بر اساس مدل دستگاه رکوردهای دستور را بر می گرداند**/
    abstract suspend fun generateCommandRecs(
        command: CommonCommand,
        alarmActionMode: AlarmActionMode?,
        data: String?
    ): List<CommandRec>?

    /**داده های پیام کوتاه دریافتی از دستگاه همچنین دستور ارسال شده و نتیجه آن را درخواست می کند**/
    abstract fun smsResponseParser(
        sentCommand: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?,
        smsBody: String,
        context: Context,
        onResult: (status: CommandResultStatus, message: String?) -> Unit
    )

    /**بر اساس داده های پیام کوتاه دریافتی از دستگاه بر می گرداند که آیا این پیامک به عنوان اعلان نمایش داده شود یا خیر**/
    abstract suspend fun smsAlarmParser(context: Context, smsBody: String): NotificationHelper?

    /**بر اساس مدل دستگاه پاسخ می دهد که آیا هشدار سس دارد یا خیر**/
    abstract fun hasSosAlarmSupport(): Boolean

    /**
     * اطلاعات تجهیزات را بر اساس شماره سریال دستگاه و تنظیمات شخص بازگشت می دهد**/
    companion object {
        fun getInstance(trackerRec: TrackerRec, allAlarms: List<AlarmRec>): Device? {
            // An unrecognised device type string yields null, as does any type with no tracker
            // class listed here.
            val type = DeviceType.from(trackerRec.deviceType) ?: return null
            return when (type) {
                // F100 and F100R share one class. The type is passed in so the instance keeps the
                // exact variant.
                DeviceType.F100, DeviceType.F100R -> CobanTracker(type, trackerRec, allAlarms)
                DeviceType.F150 -> ConcoxF150(type, trackerRec, allAlarms)
                DeviceType.F150A100 -> ConcoxF150A100(type, trackerRec, allAlarms)
                DeviceType.B60 -> ConcoxB60(type, trackerRec, allAlarms)
                DeviceType.FaF150 -> ConcoxFaF150(type, trackerRec, allAlarms)
                DeviceType.FaF150A100 -> ConcoxFaF150A100(type, trackerRec, allAlarms)
                DeviceType.FaB60 -> ConcoxFaB60(type, trackerRec, allAlarms)
                DeviceType.M8 -> ConcoxM8(type, trackerRec, allAlarms)
                DeviceType.T100 -> BsjT100(type, trackerRec, allAlarms)
                DeviceType.T60 -> ConcoxT60(type, trackerRec, allAlarms)
                else -> null
            }
        }

        fun getInstance(cameraRec: CameraRec, allAlarms: List<AlarmRec>): Device? {
            val type = DeviceType.from(cameraRec.deviceType) ?: return null
            return when (type) {
                // Only D64 and D86 map to a camera class.
                DeviceType.D64, DeviceType.D86 -> DashcamCamera(type, cameraRec, allAlarms)
                else -> null
            }
        }

        /**
         * Trackers are checked before cameras, so an IMEI present in both resolves as a tracker.
         * The return inside also leaves the whole function, so cameras are never queried once a
         * tracker matches, even if getInstance returns null.
         */
        suspend fun getDeviceByImei(imei: String): Device? {

            TrackerRepository().findTrackerByImei(imei)?.also {
                // Alarms are loaded only after a record matches the IMEI.
                val allAlarms = AlarmRepository().getAlarmsByImei(imei)
                return getInstance(it, allAlarms)
            }

            CameraRepository().findCameraByImei(imei)?.also {
                val allAlarms = AlarmRepository().getAlarmsByImei(imei)
                return getInstance(it, allAlarms)
            }

            return null
        }
    }
}
