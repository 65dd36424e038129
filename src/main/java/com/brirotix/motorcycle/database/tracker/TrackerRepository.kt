/*
 * Wraps the tracker DAO from the app-wide database in suspend functions. Most methods forward
 * directly to the DAO. Two of them do extra work: the SOS methods turn between a list and one
 * comma-separated column, and updateLastLocation breaks a GpsPoint into the separate columns the
 * DAO query takes.
 */
package com.brirotix.motorcycle.database.tracker

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase
import com.brirotix.motorcycle.model.GpsPoint

class TrackerRepository {
    val db: AppDatabase = MainApp.dbInstance
    private val dao = db.trackerDao()

    suspend fun addTracker(trackerRec: TrackerRec) {
        dao.insertTracker(trackerRec)
    }

    suspend fun getAllTrackers(): List<TrackerRec> {
        return dao.getAllTrackers()
    }

    suspend fun deleteAllTrackers(): Int {
        return dao.deleteAllTrackers()
    }

    suspend fun findTrackerByName(name: String): TrackerRec? {
        return dao.findTrackerByName(name)
    }

    suspend fun findTrackerBySimNumber(simNo: String): TrackerRec? {
        return dao.findTrackerBySimNo(simNo)
    }

    suspend fun getSosNumbers(imei: String): List<String> {
        val sosNumbers = dao.getSosNumbers(imei)
        // A null column (no matching tracker or never set) and an empty string both become an
        // empty list rather than a list holding one blank entry.
        return if (sosNumbers.isNullOrEmpty()) {
            emptyList()
        } else {
            // Splits on commas and trims spaces, so a stored "111, 222" reads back as ["111",
            // "222"].
            sosNumbers.split(",").map { it.trim() }
        }
    }

    suspend fun setSosNumbers(imei: String, sosNumbers: List<String>) {
        // Joins without spaces, so ["111", "222"] is stored as "111,222" and an empty list as "".
        // A number that itself holds a comma will split into two entries when read back.
        val sosText = sosNumbers.joinToString(",")
        dao.setSosNumbers(imei, sosText)
    }

    suspend fun deleteTrackerByImei(imei: String) {
        dao.deleteTrackerByImei(imei)
    }

    suspend fun deleteTrackersByVehicleId(vehicleId: String) {
        dao.deleteTrackersByVehicleId(vehicleId)
    }

    suspend fun updateTracker(trackerRec: TrackerRec) {
        dao.updateTracker(trackerRec)
    }

    suspend fun getTrackersByVehicleId(vehicleId: String): List<TrackerRec> {
        return dao.getTrackersByVehicleId(vehicleId)
    }

    suspend fun findTrackerByImei(imei: String): TrackerRec? {
        return dao.findTrackerByImei(imei)
    }

    suspend fun updateLastLocation(imei: String, gpsPoint: GpsPoint): Int {
        // Speed is widened to Double and acc is stored as its value, so a null speed or acc writes
        // NULL to that column.
        return dao.updateLastLocation(imei, gpsPoint.lat,gpsPoint.lon,gpsPoint.dateTime,gpsPoint.speed?.toDouble(),gpsPoint.acc?.value)
    }

    suspend fun updateBatteryPercent(imei: String, batteryPercent: Int): Int {
        return dao.updateBatteryPercent(imei, batteryPercent)
    }
}
