/*
 * Room data-access interface for the trackers table, used through TrackerRepository. Rows are
 * looked up, deleted and updated by imei, vehicle_id, name or simNo. The single-column updates
 * change only the matching row and leave all other columns as they are. SOS numbers live in one
 * text column that the repository packs and unpacks.
 */
package com.brirotix.motorcycle.database.tracker

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TrackerDao {
    /**
     * With IGNORE, a conflicting insert is skipped rather than failing, and Room then returns -1
     * instead of the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTracker(item: TrackerRec): Long

    @Query("select * from trackers")
    suspend fun getAllTrackers(): List<TrackerRec>

    @Query("select * from trackers where vehicle_id = :vehicleId")
    fun getTrackersByVehicleId(vehicleId: String): List<TrackerRec>

    /**
     * Returns how many rows were removed, which is 0 when the table is already empty.
     */
    @Query("delete from trackers")
    suspend fun deleteAllTrackers(): Int

    @Query("delete from trackers where imei = :imei")
    fun deleteTrackerByImei(imei: String)
    @Query("delete from trackers where vehicle_id = :vehicleId")
    fun deleteTrackersByVehicleId(vehicleId: String)

    @Query("Select * from trackers where name = :name LIMIT 1;")
    fun findTrackerByName(name: String): TrackerRec

    @Query("select * from trackers where imei = :imei LIMIT 1;")
    fun findTrackerByImei(imei: String): TrackerRec

    /**
     * Returns null when no tracker has this SIM number.
     */
    @Query("select * from trackers where simNo= :simNo LIMIT 1;")
    fun findTrackerBySimNo(simNo: String): TrackerRec?

    @Update
    suspend fun updateTracker(trackerRec: TrackerRec): Int

    /**
     * Overwrites the whole comma-joined list, so callers must pass every number and not just the
     * new one.
     */
    @Query("UPDATE trackers SET sos_numbers = :sosNumbers WHERE imei = :imei")
    fun setSosNumbers(imei: String, sosNumbers: String)

    @Query("SELECT sos_numbers FROM trackers WHERE imei = :imei")
    fun getSosNumbers(imei: String): String?

    @Query("UPDATE trackers SET gpsLat = :gpsLat, gpsLon = :gpsLon, gpsTime = :gpsDT, gpsSpeed = :gpsSpeed, acc = :accStatus WHERE imei = :imei")
    fun updateLastLocation(imei: String,
                           gpsLat: Double,
                           gpsLon: Double,
                           gpsDT: String?,
                           gpsSpeed: Double?,
                           accStatus: Int?): Int

    /**
     * Returns the number of rows updated, so 0 means no tracker has this imei.
     */
    @Query("UPDATE trackers SET battery_percent = :batteryPercent WHERE imei = :imei")
    fun updateBatteryPercent(imei: String, batteryPercent: Int): Int
}
