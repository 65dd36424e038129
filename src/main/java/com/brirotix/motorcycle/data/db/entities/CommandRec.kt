/*
 * Room entity for the device_commands table; each row belongs to one DeviceRec through deviceId,
 * and deleting that device cascades to its commands.
 */
package com.brirotix.motorcycle.data.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@KeepAssets
@Entity(
    tableName = "device_commands",
    foreignKeys = [
        ForeignKey(
            entity = DeviceRec::class,
            parentColumns = ["id"],
            childColumns = ["deviceId"],
            onDelete = ForeignKey.CASCADE
        )]
)
/**
 * Room generates uniqueId when a row is inserted with 0; the var fields can change after insert.
 */
data class CommandRec (
        @PrimaryKey(autoGenerate = true)
        var uniqueId: Long,

        val deviceId: Long,

        val commandId: Int,
        val commandSendType: Int,

        var sendDateTimeMs: Long?,

        var isSending: Boolean,

        var nextCmdUniqueId: Long?,

        val commandData: String?,

        val deviceAlarmActionMode: DeviceAlarmActionMode?,

        val showSendAlert: Boolean,
        val showDoneAlert: Boolean
    )
