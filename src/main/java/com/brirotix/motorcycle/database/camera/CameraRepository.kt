/*
 * Forwards camera inserts, reads, lookups and bulk deletes unchanged to the camera DAO of the
 * shared database held in MainApp.dbInstance; every method suspends, so callers must run it inside
 * a coroutine.
 */
package com.brirotix.motorcycle.database.camera

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase

class CameraRepository {
    /**
     * Read once at construction, so MainApp.dbInstance must be set before any repository is
     * created.
     */
    public val db: AppDatabase = MainApp.dbInstance
    private val dao = db.cameraDao()

    suspend fun addCamera(cameraRec: CameraRec) {
        dao.insertCamera(cameraRec)
    }

    suspend fun getAllCameras(): List<CameraRec> {
        return dao.getAllCameras()
    }
    suspend fun deleteAllCameras(): Int {
        return dao.deleteAllCameras()
    }
    suspend fun findCameraByImei(imei: String): CameraRec? {
        return dao.findCameraByImei(imei)
    }

}
