/*
 * Room entity for device_alarms: the composite key allows one row per deviceId and alarmId pair,
 * and rows are deleted along with their DeviceRec.
 */
package com.brirotix.motorcycle.data.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import com.brirotix.motorcycle.util.VoiceType

@KeepAssets
@Entity(
    tableName = "device_alarms",
    primaryKeys = arrayOf("deviceId","alarmId"),
    foreignKeys = [
        ForeignKey(
            entity = DeviceRec::class,
            parentColumns = ["id"],
            childColumns = ["deviceId"],
            onDelete = ForeignKey.CASCADE
        )])
/**
 * uniqueId is a plain column, not the key; the three sound fields take their defaults when
 * omitted.
 */
data class DeviceAlarmRec (
    val uniqueId: Long,

    var deviceId: Long,

    val alarmId: Int,
    var activeStatus: Int, //DeviceAlarmActiveStatus
    var actionMode: Int, //DeviceAlarmActionMode

    var playSoundEn: Boolean,
    var soundFileType: Int = AlarmSoundFileType.DEFAULT.value,
    var soundFileAddress: String? = null,
    var soundVolumeLevel: Int = VoiceType.ALARM.value
    )
