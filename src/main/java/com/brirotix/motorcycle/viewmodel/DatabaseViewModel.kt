/*
 * Keeps an in-memory list of devices, exposed as a read-only state flow, and wraps a database
 * repository so that each query or write runs on the IO dispatcher and the caller suspends until
 * it returns. Cache changes are launched in viewModelScope, and each one assigns a newly built
 * list to the flow rather than editing the current list. Many write methods take updateGlobalObj.
 * When it is true, some of them rebuild the cache from repo.getAllDevices() after the database
 * call, while others prune or empty the cache directly. The value a wrapper returns is the
 * repository's own result; cache work is only a side effect.
 */
package com.brirotix.motorcycle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType
import com.brirotix.motorcycle.repository.DatabaseRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DatabaseViewModel @Inject constructor(
    @JvmField val repo: DatabaseRepository
) : ViewModel(), DatabaseAccess {

    /**
     * Only this class writes this backing flow, and it starts as an empty list. Readers get the
     * read-only view declared below.
     */
    private val _devices = MutableStateFlow<List<Device>>(ArrayList())
    /**
     * StateFlow holds only the latest list and skips values equal to the current one. Collectors
     * therefore see an update only when an assignment produces a list that differs by equals.
     */
    val deviceList: StateFlow<List<Device>> = _devices.asStateFlow()

    /**
     * Adds a new device into the device list (internal cache),
     * or replaces the cached device that has the same id.
     */
    override fun addDevice(newDevice: Device) {

        // Launching means the caller returns before the cache changes. The change takes effect
        // when the coroutine runs on viewModelScope's main dispatcher.
        viewModelScope.launch {
            // Only whether any match exists matters here. Example: with cached ids [1, 2], a new
            // device with id 3 gives an empty result and is appended, giving [1, 2, 3]. A new
            // device with id 2 goes to updateDevice, which replaces the entry in place.
            val list = _devices.value.filter { it.id == newDevice.id }
            if (list.isEmpty())
                // The list plus operator builds a new list, so the flow receives a fresh instance
                // instead of a mutated one.
                _devices.value = _devices.value + newDevice
            else
                updateDevice(newDevice.id, newDevice)
        }

    }

    override fun initAllDevices(devices: List<Device>) {
        viewModelScope.launch {
            // Copying and then clearing leaves only the given devices, in their given order.
            // Example: a cache of [A, B] and an input of [C] results in [C]. An empty input
            // empties the cache.
            val deviceCache = _devices.value.toMutableList().also {
                it.clear()
                it.addAll(devices)

            }
            _devices.value = deviceCache
        }

    }

    override fun removeDevice(deviceId: Long) {
        viewModelScope.launch {
            // Every entry with this id is dropped. An id that is not cached yields a list equal to
            // the old one.
            _devices.value = _devices.value.filter { it.id != deviceId }
        }
    }

    override fun removeAllDevices() {
        viewModelScope.launch {
            _devices.value = emptyList()
        }
    }

    override fun updateDevice(deviceId: Long, updateDevice: Device) {
        viewModelScope.launch {
            // map keeps both size and order, and swaps every entry whose id matches. An unknown id
            // adds nothing, which differs from addDevice.
            _devices.value = _devices.value.map {
                if (it.id == deviceId)
                    updateDevice
                else
                    it
            }
        }
    }

    override suspend fun updateLastLoc(deviceId: Long, newGpsPoint: GpsPoint) {
        viewModelScope.launch {
                // The matching Device object itself gets the new gpsPoint, so any other holder of
                // that object sees the change too. Non-matching devices pass through unchanged.
                _devices.value = _devices.value.map {
                    if (it.id == deviceId)
                        it.gpsPoint = newGpsPoint
                    it
                }
        }
    }

    /**
     * Reloads the device cache from the database, after a change made with updateGlobalObj.
     */
    private fun reloadDevices() {
        // The repository read runs on the caller's thread. Inside this class it is always called
        // from within withContext(Dispatchers.IO). The result is then handed to initAllDevices,
        // which swaps the cache in a launched coroutine.
        initAllDevices(repo.getAllDevices())
    }

    /********************************************
     * Database functions
     */

    suspend fun clearAllDbTablesByDeviceId(id: Long, updateGlobalObj: Boolean = true) {
        // After the repository call, only this id is removed from the cache; no full reload is
        // done.
        withContext(Dispatchers.IO) {
            repo.clearAllDbTablesByDeviceId(id)
            if (updateGlobalObj)
                removeDevice(id)
        }
    }

    fun clearAllEntities(updateGlobalObj: Boolean = true) {
        // A GlobalScope coroutine is not cancelled when the ViewModel is cleared, so the
        // repository call and cache clearing can outlive this ViewModel. The call returns at once,
        // without waiting.
        GlobalScope.launch(Dispatchers.Main) {
            repo.clearAllEntities()
            if (updateGlobalObj)
                removeAllDevices()
        }
    }

    /**
     * The Long returned is whatever the repository returns for the new command record.
     */
    suspend fun createCommand(commandRec: CommandRec): Long {
        return withContext(Dispatchers.IO) {
            return@withContext repo.createCommand(commandRec)
        }
    }

    /**
     * Methods that wrap the repository with no updateGlobalObj parameter leave the device cache
     * untouched. They only move the call onto the IO dispatcher and pass its Int through.
     */
    suspend fun deleteAllChangeLogs(): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllChangeLogs()
        }
    }

    suspend fun deleteAllChangeLogsByDeviceId(deviceId: Long): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllChangeLogsByDeviceId(deviceId)
        }
    }

    suspend fun deleteAllChangeLogsByDeviceImei(deviceImei: String): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllChangeLogsByDeviceImei(deviceImei)

        }
    }

    suspend fun deleteAllCommands(): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllCommands()
        }
    }

    suspend fun deleteAllCommandsByDeviceId(deviceId: Long): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllCommandsByDeviceId(deviceId)

        }
    }

    /**
     * With the flag set, the cache is emptied directly rather than reloaded from the now-cleared
     * database.
     */
    suspend fun deleteAllDbTables(updateGlobalObj: Boolean = true) {
        withContext(Dispatchers.IO) {
            repo.deleteAllDbTables()
            if (updateGlobalObj)
                removeAllDevices()
        }
    }

    suspend fun deleteAllDbTablesByDeviceId(id: Long, updateGlobalObj: Boolean = true) {
        withContext(Dispatchers.IO) {
            repo.deleteAllDbTablesByDeviceId(id)
            if (updateGlobalObj)
                // The cache is reloaded only when updateGlobalObj is true, on the IO dispatcher,
                // after the repository call has finished.
                reloadDevices()
        }
    }

    suspend fun deleteAllDeviceAlarms(updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            // The repository result is captured first, so the returned count or id comes from the
            // database call, not from the cache reload.
            val result = repo.deleteAllDeviceAlarms()
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun deleteAllDeviceAlarmsByDeviceId(devId: Long, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteAllDeviceAlarmsByDeviceId(devId)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun deleteAllDeviceRecs(updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteAllDeviceRecs()
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * The cache clear is launched before the repository delete runs, and there is no flag to skip
     * it. The Int returned comes from the repository.
     */
    suspend fun deleteAllDevices(): Int {
        return withContext(Dispatchers.IO) {
            removeAllDevices()
            return@withContext repo.deleteAllDevices()
        }
    }

    suspend fun deleteAllPermissions(): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllPermissions()
        }
    }

    suspend fun deleteAllPermissionsByDeviceId(deviceId: Long): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteAllPermissionsByDeviceId(deviceId)
        }
    }

    suspend fun deleteChangeLog(deviceId: Long, changeDT: String, fieldId: Int): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteChangeLog(deviceId, changeDT, fieldId)
        }
    }

    suspend fun deleteChangeLogByImei(deviceImei: String, changeDT: String, fieldId: Int): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteChangeLogByImei(deviceImei, changeDT, fieldId)

        }
    }

    suspend fun deleteCommand(deviceId: Long, commandId: Int): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteCommand(deviceId, commandId)
        }
    }

    /**
     * duration_ms is passed to the repository unchanged; this layer does no unit conversion or
     * bounds check.
     */
    suspend fun deleteCommandAfterTimeout(deviceId: Long, duration_ms: Long): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteCommandAfterTimeout(deviceId, duration_ms)
        }
    }


    suspend fun deleteCommandByUniqueId(uniqueId: Long): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deleteCommandByUniqueId(uniqueId)

        }
    }

    /**
     * Both ids must be given together. After the delete, the cache is rebuilt from all devices in
     * the database, not only the affected one.
     */
    suspend fun deleteDeviceAlarmByDeviceIdAndAlarmId(
        devId: Long,
        alarmId: Int,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteDeviceAlarmByDeviceIdAndAlarmId(devId, alarmId)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun deleteDeviceAlarmByUniqueId(id: Long, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteDeviceAlarmByUniqueId(id)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * With the flag set, the reload drops the deleted device from the cache because it is no
     * longer in the database. This differs from removeDevice, which edits the cache directly.
     */
    suspend fun deleteDeviceById(id: Long, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteDeviceById(id)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result

        }
    }

    suspend fun deleteDeviceByImei(imei: String, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteDeviceByImei(imei)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun deleteDeviceRecById(id: Long, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteDeviceRecById(id)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun deleteDeviceRecByImei(imei: String, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.deleteDeviceRecByImei(imei)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * Permission changes never touch the device cache, whatever the result.
     */
    suspend fun deletePermission(deviceId: Long, friendNo: String): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.deletePermission(deviceId, friendNo)
        }
    }

    /**
     * Lookups read the database each time and never consult the cached list. A null from the
     * repository is returned as is.
     */
    suspend fun findDeviceById(id: Long): Device? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.findDeviceById(id)
        }
    }

    suspend fun findDeviceByName(deviceName: String): Device? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.findDeviceByName(deviceName)
        }
    }

    suspend fun findDeviceBySimcardNo(deviceNo: String): Device? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.findDeviceBySimcardNo(deviceNo)
        }
    }

    suspend fun findDeviceRecById(id: Long): DeviceRec? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.findDeviceRecById(id)
        }
    }

    suspend fun findDeviceRecBySimcardNo(deviceNo: String): DeviceRec? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.findDeviceRecBySimcardNo(deviceNo)
        }
    }

    /**
     * The active device is whatever the repository reports. This layer does not check it against
     * deviceList.
     */
    suspend fun getActiveDevice(): Device? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getActiveDevice()
        }
    }

    suspend fun getActiveDeviceRec(): DeviceRec? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getActiveDeviceRec()
        }
    }

    suspend fun getAllChangeLogs(): List<ChangeLogRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllChangeLogs()
        }
    }

    suspend fun getAllDeviceAlarms(devId: Long): List<DeviceAlarmRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllDeviceAlarms(devId)
        }
    }

    suspend fun getAllDeviceRecs(): List<DeviceRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllDeviceRecs()
        }
    }

    /**
     * Unlike reloadDevices, this returns a fresh repository list to the caller and leaves the
     * cache as it is.
     */
    suspend fun getAllDevices(): List<Device> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllDevices()
        }
    }

    suspend fun getAllPermissions(deviceId: Long): List<PermissionRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getAllPermissions(deviceId)
        }
    }

    suspend fun getDeviceByImei(imei: String): Device? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getDeviceByImei(imei)
        }
    }

    suspend fun getDeviceRecByImei(imei: String): DeviceRec? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.getDeviceRecByImei(imei)
        }
    }

    suspend fun insertChangeLog(changeLogRec: ChangeLogRec): Long {
        return withContext(Dispatchers.IO) {
            return@withContext repo.insertChangeLog(changeLogRec)
        }
    }

    /**
     * The repository is written first; with the flag set, all devices are then reloaded so the
     * cache reflects the new alarm.
     */
    suspend fun insertDeviceAlarm(
        deviceAlarmRec: DeviceAlarmRec,
        updateGlobalObj: Boolean = true
    ): Long {
        return withContext(Dispatchers.IO) {
            val result = repo.insertDeviceAlarm(deviceAlarmRec)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * Passing updateGlobalObj = false lets a caller do several writes and trigger a single reload
     * afterwards through another call.
     */
    suspend fun insertDeviceRec(deviceRec: DeviceRec, updateGlobalObj: Boolean = true): Long {
        return withContext(Dispatchers.IO) {
            val result = repo.insertDeviceRec(deviceRec)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun insertPermission(permissionRec: PermissionRec): Long {
        return withContext(Dispatchers.IO) {
            return@withContext repo.insertPermission(permissionRec)
        }
    }

    suspend fun selectAllCommandRecs(): List<CommandRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.selectAllCommandRecs()
        }
    }

    suspend fun selectAllDeviceCommands(deviceId: Long): List<CommandRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.selectAllDeviceCommands(deviceId)
        }
    }

    suspend fun selectCommandRecByUniqueId(uniqueId: Long): CommandRec? {
        return withContext(Dispatchers.IO) {
            return@withContext repo.selectCommandRecByUniqueId(uniqueId)
        }
    }

    suspend fun selectDeviceCommand(deviceId: Long, commandId: Int): List<CommandRec> {
        return withContext(Dispatchers.IO) {
            return@withContext repo.selectDeviceCommand(deviceId, commandId)
        }
    }

    /**
     * The activation is done by the repository. The reload then refreshes the cached devices so
     * the cache matches the database.
     */
    suspend fun setDeviceRecActive(id: Long, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.setDeviceRecActive(id)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * Commands are matched by their unique id inside the repository. The Int result is passed
     * through unchanged.
     */
    suspend fun updateCommandByUniqueId(commandRec: CommandRec): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.updateCommandByUniqueId(commandRec)
        }
    }

    /**
     * The status, mode and sound flag are written in one repository call. The reload, if any,
     * follows once that call completes.
     */
    suspend fun updateDeviceAlarmByUniqueId(
        uniqueId: Long,
        activeStatus: Int,
        actionMode: Int,
        playSoundEn: Boolean,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDeviceAlarmByUniqueId(uniqueId, activeStatus, actionMode, playSoundEn)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }

    }

    /**
     * The sound settings are forwarded as given, with no validation of the address or volume level
     * at this layer.
     */
    suspend fun updateDeviceAlarmSoundSettingByUniqueId(
        uniqueId: Long,
        soundFileType: Int,
        soundFileAddress: String,
        soundVolumeLevel: Int,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDeviceAlarmSoundSettingByUniqueId(
                uniqueId,
                soundFileType,
                soundFileAddress,
                soundVolumeLevel
            )
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * Only the active status is changed; the other alarm fields are left to the repository's
     * update.
     */
    suspend fun updateDeviceAlarmStatusByUniqueId(
        uniqueId: Long,
        activeStatus: Int,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDeviceAlarmStatusByUniqueId(uniqueId, activeStatus)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }

    }

    /**
     * deviceId is forwarded as the unique id for the name and vehicle type update. With the flag
     * set, the cache is then rebuilt from the database.
     */
    suspend fun updateDeviceNameAndVehicleTypeByUniqueId(
        deviceId: Long,
        name: String,
        vehicleType: VehicleType,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDeviceNameAndVehicleTypeByUniqueId(deviceId, name, vehicleType)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    suspend fun updateDeviceRec(deviceRec: DeviceRec, updateGlobalObj: Boolean = true): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDeviceRec(deviceRec)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * The location is persisted with its timestamp string. updateLastLoc, by contrast, changes
     * only the cached object and never writes the database.
     */
    suspend fun updateDeviceRecLocation(
        devId: Long,
        gpsPoint: GpsPoint,
        lastPointDT: String,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDeviceRecLocation(devId, gpsPoint, lastPointDT)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }

    /**
     * The Int result comes straight from the repository update.
     */
    suspend fun updatePermission(permissionRec: PermissionRec): Int {
        return withContext(Dispatchers.IO) {
            return@withContext repo.updatePermission(permissionRec)

        }
    }


    /**
     * This suspend overload takes a Device and a flag. Unlike the override taking an id and a
     * Device, which only swaps a cache entry, it writes the database first and with the flag set
     * reloads the whole cache.
     */
    suspend fun updateDevice(
        device: Device,
        updateGlobalObj: Boolean = true
    ): Int {
        return withContext(Dispatchers.IO) {
            val result = repo.updateDevice(device)
            if (updateGlobalObj)
                reloadDevices()
            return@withContext result
        }
    }
}
