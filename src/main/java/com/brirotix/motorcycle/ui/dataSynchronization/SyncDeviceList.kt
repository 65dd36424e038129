/*
 * Reconciles the local device table with the server's owned and other tracker lists. Entries with
 * an imei, password and SIM number are merged into one list, each flagged with isMine. Local
 * records whose IMEI is not in that list are deleted along with all their tables. Matching records
 * are updated and unmatched entries inserted through updateDeviceFromServerToLocal. An active
 * device is then chosen, and the device list is reloaded into initAllDevices before the
 * with-device callback runs.
 */
package com.brirotix.motorcycle.ui.dataSynchronization

import android.content.Context
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.remote.apiModels.TrackerInfo
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

/**
 * The server's default IMEI wins if it matches a local device. Otherwise an existing active device
 * is kept, or else the first device from getAllDevices is made active. With no devices, nothing is
 * set.
 */
private suspend fun checkToAssignActiveDevice(defaultTrackerImei: String?, databaseViewModel: DatabaseViewModel) { // assign activeDevice from server
    if (!defaultTrackerImei.isNullOrEmpty()) {
        val d = databaseViewModel.getDeviceByImei(defaultTrackerImei)
        if (d != null) {
            databaseViewModel.setDeviceRecActive(d.id, false)
            return
        }
    }

// check if activeDevice is null
    val activeDevice = databaseViewModel.getActiveDevice()
    if (activeDevice != null)
        return
// assign first Device to activeDevice
    val list = databaseViewModel.getAllDevices()
    if (list.isNotEmpty())
        databaseViewModel.setDeviceRecActive(list[0].id, false)
}

suspend fun syncDeviceList(context: Context, serverTrackerList: List<TrackerInfo>,
                           serverOtherTrackerList: List<TrackerInfo>,
                           defaultTrackerImei: String?,
                           databaseViewModel: DatabaseViewModel,
                           onSyncResultWithoutDevice : () -> Unit,
                           onSyncResultWithDevice : () -> Unit) {

    // Only this case clears everything. If the lists are non-empty but every entry lacks a
    // required field, the merged list is empty and every local device is deleted below, yet the
    // with-device callback still fires.
    if (serverTrackerList.isEmpty() && serverOtherTrackerList.isEmpty()) {
        databaseViewModel.clearAllEntities()
        onSyncResultWithoutDevice()
        return
    }

    var mergedTrackerList: ArrayList<TrackerInfo> = ArrayList()
    if (!serverTrackerList.isNullOrEmpty())
        for (trackerInfo in serverTrackerList) {
            // Skipped entries count as absent from the server, so any local record with their IMEI
            // is deleted in the next loop.
            if (trackerInfo.imei != null && trackerInfo.password != null && trackerInfo.simcardNo != null) {
                trackerInfo.isMine = true
                mergedTrackerList.add(trackerInfo)
            }
        }
    if (!serverOtherTrackerList.isNullOrEmpty())
        for (trackerInfo in serverOtherTrackerList) {
            if (trackerInfo.imei != null && trackerInfo.password != null && trackerInfo.simcardNo != null) {
                trackerInfo.isMine = false
                mergedTrackerList.add(trackerInfo)
            }
        }

    val newAddedDevices: ArrayList<DeviceRec> = ArrayList()
    val localDeviceList = databaseViewModel.getAllDeviceRecs().toMutableList()
    // The loop walks backwards so that removeAt(i) cannot shift indexes still to be visited. For
    // example, with three records, removing index 2 leaves indexes 1 and 0 in place.
    for (i in localDeviceList.size - 1 downTo 0) {
        var bIsExist = false
        for (serverTrackerInfo in mergedTrackerList) {
            // The imei is non-null after the filter above, so toString yields the IMEI itself.
            val imei = serverTrackerInfo.imei.toString()
            if (localDeviceList[i].imei == imei) {
                bIsExist = true
                break
            }
        }
        if (!bIsExist) {
            // Device is not on the server any more: remove it from the local tables
            val deviceId = localDeviceList[i].id
            databaseViewModel.deleteAllDbTablesByDeviceId(deviceId, false) // delete all db tables by deviceId
            localDeviceList.removeAt(i)
        }
    }

    // localDeviceList now holds only the surviving records. A match is updated with the last
    // argument false, and no match is inserted with it true.
    for (serverTrackerInfo in mergedTrackerList) {
        val localDevice = localDeviceList.find { it.imei == serverTrackerInfo.imei }
        if (localDevice != null) { // local device exist
            updateDeviceFromServerToLocal(context, serverTrackerInfo, localDevice, databaseViewModel, false)
        } else {
            updateDeviceFromServerToLocal(context, serverTrackerInfo, null, databaseViewModel, true)
        }
    }

    // This runs after all deletes and inserts, so the IMEI lookup and the fallback both see the
    // final table.
    checkToAssignActiveDevice(defaultTrackerImei, databaseViewModel)
    val lst = databaseViewModel.getAllDevices()
    databaseViewModel.initAllDevices(lst)
    onSyncResultWithDevice()

}
