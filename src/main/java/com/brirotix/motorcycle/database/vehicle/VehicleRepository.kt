/*
 * Forwards each suspend call unchanged to the vehicle DAO of the app-wide database held by
 * MainApp, returning the DAO's results as is.
 */
package com.brirotix.motorcycle.database.vehicle

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase

class VehicleRepository {

    /**
     * Read when the repository is constructed, so MainApp.dbInstance must already be set before
     * the plugin's load runs.
     */
    val db: AppDatabase = MainApp.dbInstance

    private val dao = db.vehicleDao()

    suspend fun addVehicle(vehicle: VehicleRec) {
        dao.insertVehicle(vehicle)
    }

    suspend fun getAllVehicles(): List<VehicleRec> {
        return dao.getAllVehicles()
    }

    suspend fun deleteAllVehicles(): Int {
        return dao.deleteAllVehicles()
    }

    suspend fun findVehicleById(id: String): VehicleRec? {
        return dao.findVehicleById(id)
    }

    suspend fun deleteVehicleById(id: String): Int {
        return dao.deleteVehicleById(id)
    }
}
