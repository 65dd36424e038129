/*
 * Stores camera records in cameras_tbl; insertCamera throws on a duplicate key, and
 * findCameraByImei yields null when no row matches.
 */
package com.brirotix.motorcycle.database.camera

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CameraDao {
    @Query("SELECT * FROM cameras_tbl")
    suspend fun getAllCameras(): List<CameraRec>

    @Insert
    suspend fun insertCamera(item: CameraRec): Long

    @Query("DELETE FROM cameras_tbl")
    suspend fun deleteAllCameras(): Int

    @Query("SELECT * FROM cameras_tbl WHERE imei = :imei")
    fun findCameraByImei(imei: String): CameraRec?
}
