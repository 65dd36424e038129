/*
 * Replaces a device's stored permission records with the server's list, deleting the device's rows
 * and then inserting one record per entry that has a friend number.
 */
package com.brirotix.motorcycle.ui.dataSynchronization

import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.data.remote.apiModels.PermissionInfo
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun updatePermissionsFromServerToLocal(
    serverPermissionList: List<PermissionInfo>?,
    localDeviceId: Long,
    databaseViewModel: DatabaseViewModel
) {
    // Deletion runs before the empty check, so a null or empty server list leaves the device with
    // no permissions.
    databaseViewModel.deleteAllPermissionsByDeviceId(localDeviceId)
    if (serverPermissionList.isNullOrEmpty()) return


    serverPermissionList.forEach {
        val newRec = it.friendNumber?.let { friendNumber ->
            PermissionRec(
                uniqueId = 0L,
                deviceId = localDeviceId,
                friendNo = friendNumber,
                friendName = it.friendName ?: "",
                permissions = it.permissions
            )
        }
        if (newRec != null) {
            databaseViewModel.insertPermission(newRec)
        }
    }
}
