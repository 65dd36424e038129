package com.brirotix.motorcycle.database.permission

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "permissions")
data class PermissionRec(
    @PrimaryKey(autoGenerate = true)
    val rowId: Long,
    val imei: String,
    val friendNo: String,
    @ColumnInfo("friend_name")
    val friendName: String,
    val permissions: Long
)
