/*
 * Makes the stored alarms of one device match the server's list in two passes. The first pass
 * deletes each local alarm whose alarmId does not appear among the server alarmIDs, together with
 * its sound file. The second pass checks each server alarm's type and active status, then either
 * inserts a new DeviceAlarmRec or updates the matching local row by its uniqueId.
 */
package com.brirotix.motorcycle.ui.dataSynchronization

import android.content.Context
import com.brirotix.motorcycle.data.StorageManager
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.remote.apiModels.TrackerAlarmRec
import com.brirotix.motorcycle.ui.components.audio.DEVICE_ALARM_FOLDER
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun updateNotificationsFromServerToLocal(context: Context, serverNotifList: List<TrackerAlarmRec>, localDeviceId: Long, databaseViewModel: DatabaseViewModel) {
    // local notifications recorded on this device now
    val localRecList = databaseViewModel.getAllDeviceAlarms(localDeviceId).toMutableList()

    // Walking from the end keeps the lower indices valid while removeAt shrinks the list; an empty
    // server list deletes every local alarm.
    for (i in (localRecList.size-1) downTo  0) {
        var exist = false
        for (notif in serverNotifList) {
            if (localRecList[i].alarmId == notif.alarmID.toInt()) {
                exist = true
                break
            }
        }

        if (!exist) {
            // remove sound file
            StorageManager.removeFileFromStorage(context,DEVICE_ALARM_FOLDER + "/" + localRecList[i].uniqueId)
            val uniqueId = localRecList[i].uniqueId
            databaseViewModel.deleteDeviceAlarmByUniqueId(uniqueId, false)
            // Dropping the row here stops the second pass from matching a deleted alarm.
            localRecList.removeAt(i)
        }
    }
    for (notif in serverNotifList) {
        val alarmTypeByte = notif.alarmID.toInt()
        // Alarms of an unrecognised type are neither inserted nor updated.
        if (DeviceAlarmType.from(alarmTypeByte) == null) continue

        // A missing activity value is read as 0, which must still map to a known status or the
        // alarm is skipped.
        val activeStatusByte = (notif.activity ?: 0.toByte()).toInt()

        val activeStatus = DeviceAlarmActiveStatus.from(activeStatusByte)
        if (activeStatus == null) continue

        val playSound = notif.playSound ?: true

        // A missing, unrecognised or NONE action mode is stored as SMS.
        var actionMode = DeviceAlarmActionMode.from(notif.actionMode)
        if (actionMode == null || actionMode == DeviceAlarmActionMode.NONE)
            actionMode = DeviceAlarmActionMode.SMS

        // If several local rows share an alarmId, only the first one is updated.
        var recIdx = -1
        for (i in localRecList.indices) {
            if (localRecList[i].alarmId == notif.alarmID.toInt()) {
                recIdx = i
                break
            }
        }
        if (recIdx == -1) {
            // insert a new local notification into db
            if (DeviceAlarmType.from(alarmTypeByte) == null) continue

            val newDeviceAlarm = DeviceAlarmRec(
                0L,
                deviceId = localDeviceId,
                alarmId = alarmTypeByte,
                activeStatus = activeStatus.value,
                actionMode = actionMode.value,
                playSoundEn = playSound,
            )

            databaseViewModel.insertDeviceAlarm(newDeviceAlarm, false)
        } else {
            // update this local notification in db
            val uniqueId: Long = localRecList[recIdx].uniqueId
            val activeStatus: Int = activeStatus.value
            val actionMode: Int = actionMode.value
            // On an existing row, only the active status, action mode and sound flag change.
            databaseViewModel.updateDeviceAlarmByUniqueId(uniqueId, activeStatus, actionMode, playSound, false)
        }
    }
}
