/*
 * Room access to per-device alarm settings in DeviceAlarmRec. Rows are addressed two ways: by the
 * deviceId and alarmId pair, used by the full settings update and the paired delete, or by
 * uniqueId, used by three narrower updates and a delete. Every update and delete returns its
 * affected-row count, so 0 signals that no row matched.
 */
package com.brirotix.motorcycle.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec

@Dao
interface DeviceAlarmDao {
    // Device Alarms
    @Insert(entity = DeviceAlarmRec::class)
    fun insertDeviceAlarm(deviceAlarmRec: DeviceAlarmRec): Long

    /**
     * Lists one device's alarms in alarmId order; an unknown devId yields an empty list.
     */
    @Query("SELECT * FROM DeviceAlarmRec WHERE deviceId=:devId ORDER BY alarmId;")
    fun getAllDeviceAlarms(devId: Long): List<DeviceAlarmRec>

    // A DeviceAlarmRec is stale if its deviceId is not found in the DeviceRec table.

    @Query("""UPDATE DeviceAlarmRec
                              SET actionMode = :actionMode,
                                  activeStatus = :activeStatus,  
                                  playSoundEn = :playSoundEn,
                                  soundFileType = :soundFileType,
                                  soundFileAddress = :soundFileAddress,
                                  soundVolumeLevel = :soundVolumeLevel
                              WHERE (deviceId = :deviceId) AND (alarmId = :alarmId);""")
    /**
     * Writes all six settings columns for the alarm matched by device and alarm id;
     * soundFileAddress may be null here, which clears the stored address.
     */
    fun updateDeviceAlarm(
        alarmId: Int, deviceId: Long, activeStatus: Int, actionMode: Int,
        playSoundEn: Boolean, soundFileType: Int, soundFileAddress: String?, soundVolumeLevel: Int
    ): Int

    @Query("DELETE FROM DeviceAlarmRec WHERE (deviceId=:devId) AND (alarmId=:alarmId);")
    fun deleteDeviceAlarmByDeviceIdAndAlarmId(devId: Long, alarmId: Int): Int

    @Query("DELETE FROM DeviceAlarmRec WHERE deviceId=:devId;")
    fun deleteAllDeviceAlarmsByDeviceId(devId: Long): Int

    @Query("DELETE FROM DeviceAlarmRec;")
    fun deleteAllDeviceAlarms(): Int

    /**
     * Changes only status, action mode and sound switch; the sound file and volume columns keep
     * their stored values.
     */
    @Query("""UPDATE DeviceAlarmRec
                                  SET activeStatus = :activeStatus,
                                  actionMode = :actionMode, 
                                  playSoundEn = :playSoundEn
                                   WHERE uniqueId = :uniqueId;""")
    fun updateDeviceAlarmByUniqueId(
        uniqueId: Long,
        activeStatus: Int,
        actionMode: Int,
        playSoundEn: Boolean
    ): Int

    /**
     * Status-only variant; every other column is untouched.
     */
    @Query("""UPDATE DeviceAlarmRec
                                  SET activeStatus = :activeStatus 
                                  WHERE uniqueId = :uniqueId;""")
    fun updateDeviceAlarmStatusByUniqueId(
        uniqueId: Long,
        activeStatus: Int
    ): Int

    @Query("""UPDATE DeviceAlarmRec
                                  SET soundFileType = :soundFileType,
                                  soundFileAddress = :soundFileAddress, 
                                  soundVolumeLevel = :soundVolumeLevel
                                  WHERE uniqueId = :uniqueId;""")
    /**
     * Sound settings alone, keyed by uniqueId; unlike updateDeviceAlarm, the address must be
     * non-null.
     */
    fun updateDeviceAlarmSoundSettingByUniqueId(
        uniqueId: Long,
        soundFileType: Int,
        soundFileAddress: String,
        soundVolumeLevel: Int
    ): Int

    @Query("DELETE FROM DeviceAlarmRec WHERE uniqueId=:id;")
    fun deleteDeviceAlarmByUniqueId(id: Long): Int
}
