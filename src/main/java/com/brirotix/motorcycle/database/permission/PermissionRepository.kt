/*
 * Passes each permission operation straight to the permission DAO from the app-wide database,
 * adding no logic of its own.
 */
package com.brirotix.motorcycle.database.permission

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase

class PermissionRepository {
    /**
     * Read once when the repository is constructed, so it keeps whichever database instance
     * MainApp held at that moment.
     */
    val db: AppDatabase = MainApp.dbInstance
    private val dao = db.permissionDao()

    suspend fun addPermission(permissionRec: PermissionRec) {
        dao.insertPermission(permissionRec)
    }

    suspend fun getAllPermissions(): List<PermissionRec> {
        return dao.getAllPermissions()
    }

    suspend fun deleteAllPermissions(): Int {
        return dao.deleteAllPermissions()
    }

    suspend fun deletePermissionsByImei(imei: String): Int {
        return dao.deletePermissionsByImei(imei)
    }
}
