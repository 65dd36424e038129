package com.brirotix.motorcycle.database.vehicle

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * rowId is Room's own key; the vehicleIx1 index keeps the app-level id unique.
 */
@Entity(
    tableName = "vehicle",
    indices = [Index(value = ["id"], name = "vehicleIx1", unique = true)]
)
data class VehicleRec(
    @PrimaryKey(autoGenerate = true) val rowId: Long = 0,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "type") val type: Int?,
    @ColumnInfo(name = "isMine") val isMine: Boolean
)
