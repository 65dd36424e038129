/*
 * Room DAO for ChangeLog_tbl with three operations: inserts replace a row whose primary key
 * already exists, reads return every row ordered by changeDT, and deletes match rows by imei,
 * changeDT and fieldId.
 */
package com.brirotix.motorcycle.database.changelog

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChangeLogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ChangeLogRec)

    /**
     * changeDT is a String, so rows sort by text, not by parsed date.
     */
    @Query("SELECT * from ChangeLog_tbl ORDER BY changeDT ASC")
    suspend fun getAll(): List<ChangeLogRec>

    /**
     * rowId is the key, so every row sharing this triple is removed; the result is the count.
     */
    @Query("DELETE FROM ChangeLog_tbl WHERE imei = :imei AND changeDT = :changeDt AND fieldId = :fieldId")
    suspend fun deleteChangelog(imei: String, changeDt: String, fieldId: Int): Int
}
