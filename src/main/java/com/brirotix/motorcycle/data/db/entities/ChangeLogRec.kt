/*
 * Room entity recording one changed field of a device: which field, when, and its new value.
 */
package com.brirotix.motorcycle.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ChangeLogRec")
data class ChangeLogRec(
    @PrimaryKey(autoGenerate = true)
    val uniqueId: Long,    // unique DB autogenerate ID
    val deviceId: Long,    // Device Unique Id
    val deviceImei: String,
    val fieldId: Int,
    val changeDT: String,  // change date time
    val newValue: String
) {
    /**
     * Passes 0 as uniqueId, which Room treats as unset so insertion assigns a fresh id; fieldName
     * fills fieldId.
     */
    constructor(deviceId: Long, deviceIMEI: String, fieldName: Int, lastUpdateDT: String, clValue: String) :
            this(0, deviceId, deviceIMEI, fieldName, lastUpdateDT, clValue)
}
