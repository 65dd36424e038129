/*
 * One stored alarm setting for a device, in a table named AlarmRec; rowId 0 lets Room assign the
 * key on insert.
 */
package com.brirotix.motorcycle.database.alarm

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AlarmRec(
    @PrimaryKey(autoGenerate = true)
    val rowId: Long = 0,
    val imei: String,
    val alarmId: Int,
    var activity: Int,
    var actionMode: Int?,
    val playSound: Boolean,
    val soundFileType: Int,
    var soundFileAddress: String?,
    val soundVolumeLevel: Int
)
