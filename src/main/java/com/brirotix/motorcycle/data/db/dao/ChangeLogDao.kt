/*
 * Room access to the ChangeLogRec table: entries are inserted one at a time, read back all
 * together, and deleted singly or in bulk, keyed either on the numeric deviceId or on the
 * deviceImei text; each delete returns how many rows it removed.
 */
package com.brirotix.motorcycle.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec

@Dao
interface ChangeLogDao {
    @Insert(entity = ChangeLogRec::class)
    fun insertChangeLog(changeLogRec: ChangeLogRec): Long

    /**
     * changeDT is text, so ordering is by string comparison and follows time only while every
     * value uses one fixed-width format.
     */
    @Query("SELECT * FROM ChangeLogRec ORDER BY changeDT ASC;")
    fun getAllChangeLogs(): List<ChangeLogRec>

    @Query("DELETE FROM ChangeLogRec WHERE deviceId=:deviceId;")
    fun deleteAllChangeLogsByDeviceId(deviceId: Long): Int

    @Query("DELETE FROM ChangeLogRec WHERE deviceImei=:deviceImei;")
    fun deleteAllChangeLogsByDeviceImei(deviceImei: String): Int

    @Query("DELETE FROM ChangeLogRec WHERE deviceId=:deviceId AND fieldId=:fieldId AND changeDT=:changeDT;")
    fun deleteChangeLog(deviceId: Long, changeDT: String, fieldId: Int): Int

    @Query("DELETE FROM ChangeLogRec WHERE deviceImei=:deviceImei AND fieldId=:fieldId AND changeDT=:changeDT;")
    fun deleteChangeLogByImei(deviceImei: String, changeDT: String, fieldId: Int): Int

    @Query("DELETE FROM ChangeLogRec;")
    fun deleteAllChangeLogs(): Int
}
