/*
 * Room access to table_commands: insert returns the new row id, update and delete return
 * affected-row counts, and lookups key on row_id or imei.
 */
package com.brirotix.motorcycle.database.command

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface CommandDao {
    @Insert()
    suspend fun insertCommand(item: CommandRec): Long

    @Update()
    suspend fun updateCommand(commandRec: CommandRec): Int

    @Query("DELETE FROM table_commands WHERE row_id = :rowId ")
    fun deleteCommand(rowId: Long): Int

    @Query("SELECT * FROM table_commands WHERE row_id = :rowId ")
    fun selectCommandById(rowId: Long): CommandRec

    /**
     * There is no ORDER BY, so row order is not guaranteed.
     */
    @Query("SELECT * FROM table_commands WHERE imei = :imei ")
    fun selectAllDeviceCommands(imei: String): List<CommandRec>
}
