/*
 * Room entity stored as one row of table_commands, tying a command id and optional payload to a
 * device imei.
 */
package com.brirotix.motorcycle.database.command

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brirotix.motorcycle.model.AlarmActionMode

@Entity(tableName = "table_commands")
data class CommandRec(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "row_id")
    var rowId: Long = 0,
    @ColumnInfo(name = "imei")
    val imei: String,
    @ColumnInfo(name = "command_id")
    val commandId: Int,
    @ColumnInfo(name = "send_date_time_ms")
    var sendDateTimeMs: Long?,
    @ColumnInfo(name = "is_sending")
    var isSending: Boolean,
    @ColumnInfo(name = "next_cmd_row_id")
    var nextCmdRowId: Long?,
    @ColumnInfo(name = "command_data")
    val commandData: String?,
    @ColumnInfo(name = "device_alarm_action_mode")
    val deviceAlarmActionMode: AlarmActionMode?
)
