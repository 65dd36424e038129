/*
 * Room access to the DeviceRec table, one row per registered device with its latest reported
 * state. Rows are looked up by uniqueId, IMEI, SIM card number or name, and the isActive flag
 * decides which row getActiveDeviceRec returns. Changes come either through one wide update that
 * rewrites nearly every column or through narrow updates for name and vehicle type, the active
 * flag, or the last location; all updates and deletes return affected-row counts.
 */
package com.brirotix.motorcycle.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brirotix.motorcycle.data.db.entities.DeviceRec

@Dao
interface DeviceDao {
    /**
     * Returns the SQLite row id Room reports for the new row.
     */
    @Insert(entity = DeviceRec::class)
    fun insertDeviceRec(deviceRec: DeviceRec): Long

    /**
     * LIMIT 1 returns a single row even if several are marked active, and without ORDER BY it is
     * not fixed which one. Null when none is active; the lookups below are null when none matches.
     */
    @Query("SELECT * FROM DeviceRec WHERE isActive=1 LIMIT 1;")
    fun getActiveDeviceRec(): DeviceRec?

    @Query("SELECT * FROM DeviceRec ORDER BY isActive DESC;")
    fun getAllDeviceRecs(): List<DeviceRec>

    @Query("SELECT * FROM DeviceRec WHERE uniqueId=:id;")
    fun findDeviceRecById(id: Long): DeviceRec?

    @Query("SELECT * FROM DeviceRec WHERE imei=:imei LIMIT 1;")
    fun getDeviceRecByImei(imei: String): DeviceRec?

    @Query("SELECT * FROM DeviceRec WHERE simcardNo=:simcardNo;")
    fun findDeviceRecBySimcardNo(simcardNo: String): DeviceRec?

    @Query("SELECT * FROM DeviceRec WHERE name=:deviceName;")
    fun findDeviceRecByName(deviceName: String): DeviceRec?

    @Query("UPDATE DeviceRec SET isActive=1 WHERE uniqueId=:id;")
    fun setDeviceRecActive(id: Long): Int

    /**
     * Activation and deactivation are separate single-row updates; neither touches other rows, so
     * switching devices takes this call on the old one and setDeviceRecActive on the new one.
     */
    @Query("UPDATE DeviceRec SET isActive=0 WHERE uniqueId=:id;")
    fun setDeviceRecInactive(id: Long): Int

    @Query("UPDATE DeviceRec SET name=:name,vehicleType=:vehicleType WHERE uniqueId=:deviceId;")
    fun updateDeviceNameAndVehicleTypeByUniqueId(deviceId: Long, name: String, vehicleType: Int): Int

    /**
     * The imei argument appears nowhere in the SQL, so the stored IMEI never changes here. Several
     * parameters fill differently named columns: installDt to installDate, creditDay to
     * creditCounter, timeZoneMinutes to timeZoneSetting, guaranteeDay to guaranteeNumber,
     * lastPointDT to lastPointDateTime, gpsDT to gpsDateTime. Nullable arguments write NULL, so
     * callers must pass current values for columns that should stay.
     */
    @Query("UPDATE DeviceRec SET deviceType=:deviceType,name=:name,password=:password,simcardNo=:simcardNo," +
            "vehicleType=:vehicleType,installDate=:installDt,creditCounter=:creditDay," +
            "timeZoneSetting=:timeZoneMinutes,guaranteeNumber=:guaranteeDay,isActive=:isActive," +
            "smsMode=:smsMode,sosNumbers=:sosNumbers," +
            "isMine=:isMine,permissions=:permissions," +
            "relayCutOffStatus=:relayCutOffStatus,voiceMonitorStatus=:voiceMonitorStatus," +
            "sosModeStatus=:sosModeStatus,doorCalibTriggerStatus=:doorCalibTriggerStatus," +
            "preventShutdownStatus=:preventShutdownStatus," +
            "blindGpsZoneStatus=:blindGpsZoneStatus,powerSavingMode=:powerSavingMode," +
            "lastSentCommandTime=:lastSentCommandTime," +
            "sensorLevel=:sensorLevel,liveStatus=:liveStatus," +
            "liveStartTime=:liveStartTime,liveEndTime=:liveEndTime," +
            "isArmReply=:isArmReply," +
            "totalMileage=:totalMileage,totalTurnOnTime=:totalTurnOnTime," +
            "averageSpeed=:averageSpeed," +
            "batteryPercent=:batteryPercent," +
            "lastPointDateTime=:lastPointDT," +
            "gpsLat=:gpsLat,gpsLon=:gpsLon,gpsSpeed=:gpsSpeed," +
            "gpsDateTime=:gpsDT," +
            "accStatus=:accStatus " +
            "WHERE uniqueId=:id;")
    fun updateDeviceRec(id: Long, imei: String, deviceType: Int, name: String, password: String, simcardNo: String,
                        vehicleType: Int?, installDt: String?, creditDay: Int, timeZoneMinutes: Int,
                        guaranteeDay: Int?, isActive: Boolean, smsMode: Boolean, sosNumbers: String?, isMine: Boolean, permissions: Long,
                        relayCutOffStatus: Int?, voiceMonitorStatus: Int?, sosModeStatus: Int, doorCalibTriggerStatus: Int,
                        preventShutdownStatus: Int?, blindGpsZoneStatus: Int?, powerSavingMode: Int?,
                        lastSentCommandTime: Long, sensorLevel: Int?, liveStatus: Int, liveStartTime: Long?, liveEndTime: Long?,
                        isArmReply: Int, totalMileage: Int?, totalTurnOnTime: Int?, averageSpeed: Int?,
                        batteryPercent: Int?, lastPointDT: String?,
                        gpsLat: Double?, gpsLon: Double?, gpsSpeed: Int?,
                        gpsDT: String?, accStatus: Int?): Int

    /**
     * Refreshes only the position fields and lastPointDateTime; lastPointDT is required while null
     * GPS values clear their columns.
     */
    @Query("UPDATE DeviceRec SET gpsLat=:gpsLat,gpsLon=:gpsLon,gpsSpeed=:gpsSpeed," +
            "gpsDateTime=:gpsDT,accStatus=:accStatus," +
            "lastPointDateTime=:lastPointDT " +
            "WHERE uniqueId=:id;")
    fun updateDeviceRecLocation(
        id: Long,
        gpsLat: Double?,
        gpsLon: Double?,
        gpsSpeed: Int?,
        gpsDT: String?,
        accStatus: Int?,
        lastPointDT: String
    ): Int


    @Query("DELETE FROM DeviceRec;")
    fun deleteAllDeviceRecs(): Int

    @Query("DELETE FROM DeviceRec WHERE uniqueId=:id;")
    fun deleteDeviceRecById(id: Long): Int

    /**
     * Removes every row with this IMEI, whereas getDeviceRecByImei returns just one of them.
     */
    @Query("DELETE FROM DeviceRec WHERE imei=:imei;")
    fun deleteDeviceRecByImei(imei: String): Int
}
