package com.brirotix.motorcycle.database.changelog

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * changeDT is plain text, so ordering by it is lexical, not chronological.
 */
@Entity(tableName = "ChangeLog_tbl")
data class ChangeLogRec(
    @PrimaryKey(autoGenerate = true)
    val rowId: Long = 0,
    val imei: String,
    val fieldId: Int,
    val changeDT: String,
    val newValue: String
)
