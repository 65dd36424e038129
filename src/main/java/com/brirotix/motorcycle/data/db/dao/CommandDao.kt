/*
 * Room access to CommandRec, the per-device command rows, which are created, read back, rewritten
 * in full by uniqueId and deleted singly, per device or all at once. The timed delete removes a
 * device's rows only when isSending is 1, sendDateTime_ms is set and it is more than 300000 below
 * dt_ms; a row sent at 1000000 survives dt_ms 1300000 and goes at 1300001.
 */
package com.brirotix.motorcycle.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode

@Dao
interface CommandDao {
    @Insert(entity = CommandRec::class)
    fun createCommand(commandRec: CommandRec): Long


    /**
     * Returns rows from every device, limited to these six fixed commandId values.
     */
    @Query("SELECT * FROM CommandRec WHERE commandId IN (30,47,48,49,7,9);")
    fun selectAllCommandRecs(): List<CommandRec>

    @Query("SELECT * FROM CommandRec WHERE deviceId=:deviceId;")
    fun selectAllDeviceCommands(deviceId: Long): List<CommandRec>

    /**
     * Returns a list because nothing here stops several rows sharing one deviceId and commandId;
     * deleteCommand removes all of them together.
     */
    @Query("SELECT * FROM CommandRec WHERE deviceId=:deviceId AND commandId=:commandId;")
    fun selectDeviceCommand(deviceId: Long, commandId: Int): List<CommandRec>

    @Query("SELECT * FROM CommandRec WHERE uniqueId= :uniqueId;")
    fun selectCommandRecByUniqueId(uniqueId: Long): CommandRec

    @Query("DELETE FROM CommandRec WHERE deviceId=:deviceId AND commandId=:commandId;")
    fun deleteCommand(deviceId: Long, commandId: Int): Int

    // Timeout of 300000 ms = 5*60*1000 (5 minutes)
    @Query("DELETE FROM CommandRec WHERE deviceId=:deviceId AND sendDateTime_ms IS NOT NULL AND (sendDateTime_ms + 300000) < :dt_ms AND isSending=1 ;")
    fun deleteCommandAfterTimeout(deviceId: Long, dt_ms: Long): Int


    @Query("DELETE FROM CommandRec WHERE uniqueId=:uniqueId;")
    fun deleteCommandByUniqueId(uniqueId: Long): Int

    @Query("DELETE FROM CommandRec WHERE deviceId=:deviceId;")
    fun deleteAllCommandsByDeviceId(deviceId: Long): Int

    @Query("DELETE FROM CommandRec;")
    fun deleteAllCommands(): Int

    /**
     * Overwrites every column except uniqueId; null arguments store NULL rather than keep the old
     * value, so pass current values for fields that should stay.
     */
    @Query("UPDATE CommandRec SET deviceId=:deviceId,commandId=:commandId,sendDateTime_ms=:sendDateTimeMs," +
            "isSending=:isSending,nextCmdUniqueId=:nextCmdUniqueId,commandData=:commandData," +
            "deviceAlarmActionMode=:deviceAlarmActionMode," +
            "showSendAlert=:showSendAlert,showDoneAlert=:showDoneAlert " +
            "WHERE uniqueId=:uniqueId;")
    fun updateCommandByUniqueId(uniqueId: Long, deviceId: Long, commandId: Int, sendDateTimeMs: Long?, isSending: Boolean,
                                nextCmdUniqueId: Long?, commandData: String?, deviceAlarmActionMode: DeviceAlarmActionMode?,
                                showSendAlert: Boolean, showDoneAlert: Boolean): Int
}
