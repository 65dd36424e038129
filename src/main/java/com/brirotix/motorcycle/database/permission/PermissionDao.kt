/*
 * Room access to the permissions table: insert returns the new row id, and both deletes return how
 * many rows were removed.
 */
package com.brirotix.motorcycle.database.permission

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PermissionDao {
    @Insert()
    suspend fun insertPermission(item: PermissionRec): Long

    /**
     * Unfiltered, so every stored permission is returned.
     */
    @Query("SELECT * FROM permissions ")
    suspend fun getAllPermissions(): List<PermissionRec>

    @Query("DELETE FROM permissions ")
    suspend fun deleteAllPermissions(): Int

    @Query("DELETE FROM permissions WHERE imei = :imei ")
    suspend fun deletePermissionsByImei(imei: String): Int
}
