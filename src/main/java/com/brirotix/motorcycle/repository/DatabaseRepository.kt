/*
 * Mediates between callers and the Room database, mostly by forwarding each call to one of five
 * DAOs for devices, device alarms, commands, change logs and permissions. Lookups that return a
 * Device read a DeviceRec, fetch that device's alarm records by its id and combine the two through
 * Device.getInstance. Deletions and updates of a device also reach into the alarm table, and a few
 * methods clear whole groups of tables in a fixed order. The only state is the database itself.
 * Apart from the coroutine-based clearing methods, each call runs synchronously on the caller's
 * thread.
 */
package com.brirotix.motorcycle.repository

import androidx.room.withTransaction

import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.dao.ChangeLogDao
import com.brirotix.motorcycle.data.db.dao.CommandDao
import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao
import com.brirotix.motorcycle.data.db.dao.DeviceDao
import com.brirotix.motorcycle.data.db.dao.PermissionDao
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.data.db.wizerDatabase
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Receives the Room database and its DAOs by injection. Most methods return the DAO's own result
 * unchanged.
 */
class DatabaseRepository @Inject constructor(
    private val database: wizerDatabase,
    private val commandDao: CommandDao,
    private val changeLogDao: ChangeLogDao,
    private val permissionDao: PermissionDao,
    private val deviceDao: DeviceDao,
    private val deviceAlarmDao: DeviceAlarmDao,
) {
    fun createCommand(commandRec: CommandRec): Long {
        return commandDao.createCommand(commandRec)
    }

    fun deleteAllChangeLogs(): Int {
        return changeLogDao.deleteAllChangeLogs()
    }

    fun deleteAllChangeLogsByDeviceId(deviceId: Long): Int {
        return changeLogDao.deleteAllChangeLogsByDeviceId(deviceId)
    }

    fun deleteAllChangeLogsByDeviceImei(deviceImei: String): Int {
        return changeLogDao.deleteAllChangeLogsByDeviceImei(deviceImei)
    }

    fun deleteAllCommands(): Int {
        return commandDao.deleteAllCommands()
    }

    fun deleteAllCommandsByDeviceId(deviceId: Long): Int {
        return commandDao.deleteAllCommandsByDeviceId(deviceId)
    }

    fun deleteAllDeviceRecs(): Int {
        return deviceDao.deleteAllDeviceRecs()
    }

    /**
     * Unlike deleteAllDeviceRecs, this also empties the alarm table. The returned count covers
     * device rows only, and the alarm delete count is discarded.
     */
    fun deleteAllDevices(): Int {
        val res = deviceDao.deleteAllDeviceRecs()
        deviceAlarmDao.deleteAllDeviceAlarms()
        return res
    }

    fun deleteAllPermissions(): Int {
        return permissionDao.deleteAllPermissions()
    }

    fun deleteAllPermissionsByDeviceId(deviceId: Long): Int {
        return permissionDao.deleteAllPermissionsByDeviceId(deviceId)
    }

    fun deleteChangeLog(deviceId: Long, changeDT: String, fieldId: Int): Int {
        return changeLogDao.deleteChangeLog(deviceId, changeDT, fieldId)
    }

    fun deleteChangeLogByImei(deviceImei: String, changeDT: String, fieldId: Int): Int {
        return changeLogDao.deleteChangeLogByImei(deviceImei, changeDT, fieldId)
    }

    fun deleteCommand(deviceId: Long, commandId: Int): Int {
        return commandDao.deleteCommand(deviceId, commandId)
    }

    /**
     * The cutoff is the current epoch time minus the given duration. For example, at now =
     * 1,000,000 ms and duration_ms = 30,000 the DAO receives 970,000. Which commands fall on which
     * side of that bound is decided by the DAO query.
     */
    fun deleteCommandAfterTimeout(deviceId: Long, duration_ms: Long): Int {
        val currDateTime = Calendar.getInstance()
        val boundDt = currDateTime.timeInMillis - duration_ms
        return commandDao.deleteCommandAfterTimeout(deviceId, boundDt)
    }

    fun deleteCommandByUniqueId(uniqueId: Long): Int {
        return commandDao.deleteCommandByUniqueId(uniqueId)
    }

    fun deleteDeviceAlarmByDeviceIdAndAlarmId(devId: Long, alarmId: Int): Int {
        return deviceAlarmDao.deleteDeviceAlarmByDeviceIdAndAlarmId(devId, alarmId)
    }

    fun deleteDeviceAlarmByUniqueId(id: Long): Int {
        return deviceAlarmDao.deleteDeviceAlarmByUniqueId(id)
    }

    /**
     * Alarms are removed by device id before the device row itself. The result is the number of
     * device rows deleted.
     */
    fun deleteDeviceById(id: Long): Int {
        deviceAlarmDao.deleteAllDeviceAlarmsByDeviceId(id)
        return deviceDao.deleteDeviceRecById(id)
    }

    /**
     * The record is read before deletion because alarms are keyed by the device's numeric id,
     * which cannot be looked up once the row is gone. If no device has this IMEI, only the device
     * delete runs and alarms are left untouched.
     */
    fun deleteDeviceByImei(imei: String): Int {
        val deviceRec = deviceDao.getDeviceRecByImei(imei)
        val res = deviceDao.deleteDeviceRecByImei(imei)
        deviceRec?.let {
            deviceAlarmDao.deleteAllDeviceAlarmsByDeviceId(it.id)
        }
        return res
    }

    fun deleteDeviceRecById(id: Long): Int {
        return deviceDao.deleteDeviceRecById(id)
    }

    fun deleteDeviceRecByImei(imei: String): Int {
        return deviceDao.deleteDeviceRecByImei(imei)
    }

    fun deletePermission(deviceId: Long, friendNo: String): Int {
        return permissionDao.deletePermission(deviceId, friendNo)
    }

    /**
     * Returns null when no record matches. The result can also be null if Device.getInstance
     * cannot build a Device from the record and its alarms.
     */
    fun findDeviceById(id: Long): Device? {
        deviceDao.findDeviceRecById(id)?.let {
            val deviceAlarmRecs = deviceAlarmDao.getAllDeviceAlarms(it.id)
            return Device.getInstance(it, deviceAlarmRecs)
        }
        return null
    }

    /**
     * Room's clearAllTables empties every table registered with this database, not only the five
     * used by this class.
     */
    suspend fun clearAllEntities() {
        database.withTransaction {
            database.clearAllTables()

        }
    }
    /**
     * Same record-plus-alarms assembly as findDeviceById, matched by name. Only the record the DAO
     * returns is used.
     */
    fun findDeviceByName(deviceName: String): Device? {
        deviceDao.findDeviceRecByName(deviceName)?.let {
            val deviceAlarmRecs = deviceAlarmDao.getAllDeviceAlarms(it.id)
            return Device.getInstance(it, deviceAlarmRecs)
        }
        return null
    }

    /**
     * Matches by SIM card number and then attaches that record's alarms.
     */
    fun findDeviceBySimcardNo(deviceSimNo: String): Device? {
        deviceDao.findDeviceRecBySimcardNo(deviceSimNo)?.let {
            val deviceAlarmRecs = deviceAlarmDao.getAllDeviceAlarms(it.id)
            return Device.getInstance(it, deviceAlarmRecs)
        }
        return null
    }

    fun findDeviceRecById(id: Long): DeviceRec? {
        return deviceDao.findDeviceRecById(id)
    }

    fun findDeviceRecBySimcardNo(deviceSimNo: String): DeviceRec? {
        return deviceDao.findDeviceRecBySimcardNo(deviceSimNo)
    }

    /**
     * Builds a Device from whichever record the DAO reports as active. Returns null if none is
     * active.
     */
    fun getActiveDevice(): Device? {
        deviceDao.getActiveDeviceRec()?.let {
            val deviceAlarmRecs = deviceAlarmDao.getAllDeviceAlarms(it.id)
            return Device.getInstance(it, deviceAlarmRecs)
        }
        return null
    }

    fun getActiveDeviceRec(): DeviceRec? {
        return deviceDao.getActiveDeviceRec()
    }

    fun getAllChangeLogs(): List<ChangeLogRec> {
        return changeLogDao.getAllChangeLogs()
    }

    fun getAllDeviceAlarms(devId: Long): List<DeviceAlarmRec> {
        return deviceAlarmDao.getAllDeviceAlarms(devId)
    }

    fun getAllDeviceRecs(): List<DeviceRec> {
        return deviceDao.getAllDeviceRecs()
    }

    /**
     * Runs one alarm query per device record. Records for which Device.getInstance yields null are
     * skipped, so the list can be shorter than getAllDeviceRecs.
     */
    fun getAllDevices(): List<Device> {
        val allDevices = mutableListOf<Device>()
        deviceDao.getAllDeviceRecs().forEach {
            val deviceAlarmRecs = deviceAlarmDao.getAllDeviceAlarms(it.id)
            val device = Device.getInstance(it, deviceAlarmRecs)
            device?.let { dev ->
                allDevices.add(dev)

            }
        }
        return allDevices
    }

    fun getAllPermissions(deviceId: Long): List<PermissionRec> {
        return permissionDao.getAllPermissions(deviceId)
    }

    /**
     * Same lookup as getDeviceRecByImei, extended with the device's alarms.
     */
    fun getDeviceByImei(imei: String): Device? {
        deviceDao.getDeviceRecByImei(imei)?.let {
            val deviceAlarmRecs = deviceAlarmDao.getAllDeviceAlarms(it.id)
            return Device.getInstance(it, deviceAlarmRecs)
        }
        return null
    }

    fun getDeviceRecByImei(imei: String): DeviceRec? {
        return deviceDao.getDeviceRecByImei(imei)
    }

    fun insertChangeLog(changeLogRec: ChangeLogRec): Long {
        return changeLogDao.insertChangeLog(changeLogRec)
    }

    fun insertDeviceAlarm(deviceAlarmRec: DeviceAlarmRec): Long {
        return deviceAlarmDao.insertDeviceAlarm(deviceAlarmRec)
    }

    fun insertDeviceRec(deviceRec: DeviceRec): Long {
        return deviceDao.insertDeviceRec(deviceRec)
    }

    fun insertPermission(permissionRec: PermissionRec): Long {
        return permissionDao.insertPermission(permissionRec)
    }

    fun selectAllCommandRecs(): List<CommandRec> {
        return commandDao.selectAllCommandRecs()
    }

    fun selectAllDeviceCommands(deviceId: Long): List<CommandRec> {
        return commandDao.selectAllDeviceCommands(deviceId)
    }

    fun selectCommandRecByUniqueId(uniqueId: Long): CommandRec? {
        return commandDao.selectCommandRecByUniqueId(uniqueId)
    }

    fun selectDeviceCommand(deviceId: Long, commandId: Int): List<CommandRec> {
        return commandDao.selectDeviceCommand(deviceId, commandId)
    }

    /**
     * The existence check comes first, so an unknown id returns -1 and leaves the current active
     * device as it was. Otherwise every record is marked inactive, including the target, and then
     * only the target is set active. For example, with records 1, 2 and 3 where 2 is active,
     * calling with 3 leaves only 3 active, while calling with 9 returns -1 and 2 stays active.
     */
    fun setDeviceRecActive(id: Long): Int {
        val deviceRec = deviceDao.findDeviceRecById(id)
        deviceRec?.let {
            deviceDao.getAllDeviceRecs().forEach {
                deviceDao.setDeviceRecInactive(it.id)
            }
            return deviceDao.setDeviceRecActive(id)
        }
        return -1
    }

    /**
     * The record's uniqueId selects the row, and all other fields are passed individually as the
     * new column values.
     */
    fun updateCommandByUniqueId(commandRec: CommandRec): Int {
        return commandDao.updateCommandByUniqueId(commandRec.uniqueId,
            commandRec.deviceId, commandRec.commandId, commandRec.sendDateTimeMs, commandRec.isSending,
            commandRec.nextCmdUniqueId, commandRec.commandData, commandRec.deviceAlarmActionMode,
            commandRec.showSendAlert, commandRec.showDoneAlert)
    }

    /**
     * Flattens the Device into column values. Enum-like fields are passed as their value. Boolean
     * statuses such as relayCutOffStatus become 1 or 0. A null vehicleType or accStatus is stored
     * as null.
     */
    fun updateDevice(device: Device): Int {
        val r = deviceDao.updateDeviceRec(device.id, device.imei, device.deviceType.value,
            device.name, device.password, device.simcardNo, device.vehicleType?.value, device.installDT,
            device.creditDay, device.timeZoneMinutes, device.guaranteeDay, device.isActive, device.smsMode,
            device.sosNumbers, device.isMine, device.permissions, if (device.relayCutOffStatus) 1 else 0, if (device.voiceMonitorStatus) 1 else 0,
            device.sosModeStatus, device.doorCalibTriggerStatus, if (device.preventShutdownStatus) 1 else 0, if (device.blindGpsZoneStatus) 1 else 0,
            device.m8powerSavingMode.value, device.lastSentCommandTime, device.sensorLevel.value,
            device.liveStatus.value, device.liveStartTime, device.liveEndTime, device.isArmReply,
            device.totalMileage, device.totalTurnOnTime, device.averageSpeed, device.batteryPercent, device.lastPointDT,
            device.gpsLat, device.gpsLon, device.gpsSpeed, device.gpsDT, device.accStatus?.value)

        // Each alarm of the device is written back through updateDeviceAlarm. Their counts are
        // ignored, so the method returns only the device row count.
        val alarms = device.allAlarms
        alarms.forEach {
            updateDeviceAlarm(it)
        }
        return r
    }

    /**
     * The row is chosen by alarmId together with deviceId rather than by the record's unique id.
     * Only the status, action mode and sound settings are written.
     */
    fun updateDeviceAlarm(deviceAlarmRec: DeviceAlarmRec): Int {
        return deviceAlarmDao.updateDeviceAlarm(deviceAlarmRec.alarmId, deviceAlarmRec.deviceId,
            deviceAlarmRec.activeStatus, deviceAlarmRec.actionMode, deviceAlarmRec.playSoundEn,
            deviceAlarmRec.soundFileType, deviceAlarmRec.soundFileAddress, deviceAlarmRec.soundVolumeLevel)
    }

    /**
     * Changes just the activation and action fields of one alarm, found by its unique id.
     */
    fun updateDeviceAlarmByUniqueId(uniqueId: Long, activeStatus: Int, actionMode: Int,
                                    playSoundEn: Boolean): Int {
        return deviceAlarmDao.updateDeviceAlarmByUniqueId(uniqueId, activeStatus, actionMode, playSoundEn)
    }

    /**
     * Updates only the sound file and volume settings, leaving the status fields alone.
     */
    fun updateDeviceAlarmSoundSettingByUniqueId(
            uniqueId: Long, soundFileType: Int, soundFileAddress: String,
            soundVolumeLevel: Int): Int {
        return deviceAlarmDao.updateDeviceAlarmSoundSettingByUniqueId(uniqueId,
            soundFileType, soundFileAddress, soundVolumeLevel)
    }

    fun updateDeviceAlarmStatusByUniqueId(uniqueId: Long, activeStatus: Int): Int {
        return deviceAlarmDao.updateDeviceAlarmStatusByUniqueId(uniqueId, activeStatus)
    }

    /**
     * Stores the vehicle type as its value, matching the form updateDevice uses.
     */
    fun updateDeviceNameAndVehicleTypeByUniqueId(deviceId: Long, name: String, vehicleType: VehicleType): Int {
        return deviceDao.updateDeviceNameAndVehicleTypeByUniqueId(deviceId, name, vehicleType.value)
    }

    /**
     * Unlike updateDevice, the record's fields are already in column form, so they are passed
     * without conversion.
     */
    fun updateDeviceRec(deviceRec: DeviceRec): Int {
        return deviceDao.updateDeviceRec(deviceRec.id, deviceRec.imei, deviceRec.deviceType,
            deviceRec.name, deviceRec.password, deviceRec.simcardNo, deviceRec.vehicleType,
            deviceRec.installDT, deviceRec.creditDay, deviceRec.timeZoneMinutes,
            deviceRec.guaranteeDay, deviceRec.isActive, deviceRec.smsMode, deviceRec.sosNumbers,
            deviceRec.isMine, deviceRec.permissions, deviceRec.relayCutOffStatus,
            deviceRec.voiceMonitorStatus, deviceRec.sosModeStatus, deviceRec.doorCalibTriggerStatus,
            deviceRec.preventShutdownStatus, deviceRec.blindGpsZoneStatus, deviceRec.powerSavingMode,
            deviceRec.lastSentCommandTime, deviceRec.sensorLevel, deviceRec.liveStatus,
            deviceRec.liveStartTime, deviceRec.liveEndTime, deviceRec.isArmReply,
            deviceRec.totalMileage, deviceRec.totalTurnOnTime, deviceRec.averageSpeed,
            deviceRec.batteryPercent, deviceRec.lastPointDT, deviceRec.gpsLat, deviceRec.gpsLon,
            deviceRec.gpsSpeed, deviceRec.gpsDT, deviceRec.accStatus)
    }

    /**
     * Copies the point's coordinates, speed and time into the device row. A null accStat is stored
     * as null.
     */
    fun updateDeviceRecLocation(deviceId: Long, gpsPoint: GpsPoint, lastPointDT: String): Int {
        return deviceDao.updateDeviceRecLocation(deviceId, gpsPoint.lat, gpsPoint.lon,
            gpsPoint.speed, gpsPoint.dt, gpsPoint.accStat?.value, lastPointDT)
    }

    fun updatePermission(permissionRec: PermissionRec): Int {
        return permissionDao.updatePermission(permissionRec.deviceId, permissionRec.friendNo, permissionRec.friendName, permissionRec.permissions)
    }

    /**
     * Clears all five tables one after another through their DAOs and ignores each count.
     */
    fun deleteAllDbTables() {
        deleteAllDeviceRecs()
        deleteAllDeviceAlarms()
        deleteAllCommands()
        deleteAllChangeLogs()
        deleteAllPermissions()
    }

    /**
     * Removes one device's alarms before its record, then its commands, change logs and
     * permissions, all keyed by the same id.
     */
    fun deleteAllDbTablesByDeviceId(id: Long) {
        deleteAllDeviceAlarmsByDeviceId(id)
        deleteDeviceRecById(id)
        deleteAllCommandsByDeviceId(id)
        deleteAllChangeLogsByDeviceId(id)
        deleteAllPermissionsByDeviceId(id)
    }

    fun deleteAllDeviceAlarms(): Int {
        return deviceAlarmDao.deleteAllDeviceAlarms()
    }

    fun deleteAllDeviceAlarmsByDeviceId(devId: Long): Int {
        return deviceAlarmDao.deleteAllDeviceAlarmsByDeviceId(devId)
    }

    /**
     * Does the same per-device clearing as deleteAllDbTablesByDeviceId but with raw SQL on the IO
     * dispatcher. The table and column names in these strings must match the entity definitions,
     * or execSQL throws. Since id is a Long, the interpolated text is always a plain number; for
     * example, id = 42 gives "DELETE FROM device_table WHERE id=42".
     */
    suspend fun clearAllDbTablesByDeviceId(id: Long) {
        withContext(Dispatchers.IO) {
            val query1 = "DELETE FROM device_table WHERE id=${id}"
            // Each statement is executed separately on the helper's writable database, with no
            // enclosing transaction.
            database.openHelper.writableDatabase.execSQL(query1)
            val query2 =
                "DELETE FROM command_table WHERE deviceId=${id}"
            database.openHelper.writableDatabase.execSQL(query2)
            val query3 =
                "DELETE FROM deviceAlarm_table WHERE deviceId=${id}"
            database.openHelper.writableDatabase.execSQL(query3)
            val query4 =
                "DELETE FROM changeLog_table WHERE deviceId=${id}"
            database.openHelper.writableDatabase.execSQL(query4)
            val query5 =
                "DELETE FROM permission_table WHERE deviceId=${id}"
            database.openHelper.writableDatabase.execSQL(query5)
        }
    }

}
