/*
 * Room entity for one row of cameras_tbl; Room assigns rowId on insert when it is left at 0.
 */
package com.brirotix.motorcycle.database.camera

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cameras_tbl")
data class CameraRec(
    @PrimaryKey(autoGenerate = true) val rowId: Long = 0,
    val vehicleId: String,
    val imei: String,
    val name: String,
    val simcardNo: String,
    val deviceType: Int,
    val permissions: Long,
)
