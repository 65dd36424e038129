/*
 * Room access to PermissionRec rows, each holding a permissions value and name for one friend
 * number on one device; rows are read per device in friendNo order and updated or deleted by the
 * device and friend number pair.
 */
package com.brirotix.motorcycle.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brirotix.motorcycle.data.db.entities.PermissionRec

@Dao
interface PermissionDao {
    @Insert(entity = PermissionRec::class)
    fun insertPermission(permissionRec: PermissionRec): Long

    @Query("SELECT * FROM PermissionRec WHERE deviceId=:deviceId ORDER BY friendNo;")
    fun getAllPermissions(deviceId: Long): List<PermissionRec>


    // Permissions
    @Query("UPDATE PermissionRec SET permissions=:permissions,friendName=:friendName " +
            "WHERE deviceId=:deviceId AND friendNo=:friendNo;")
    /**
     * Rewrites name and permissions together; returns 0 when the pair has no row, and nothing is
     * inserted then.
     */
    fun updatePermission(deviceId: Long, friendNo: String, friendName: String, permissions: Long): Int


    @Query("DELETE FROM PermissionRec WHERE deviceId=:deviceId AND friendNo=:friendNo;")
    fun deletePermission(deviceId: Long, friendNo: String): Int

    @Query("DELETE FROM PermissionRec WHERE deviceId=:deviceId;")
    fun deleteAllPermissionsByDeviceId(deviceId: Long): Int

    @Query("DELETE FROM PermissionRec;")
    fun deleteAllPermissions(): Int
}
