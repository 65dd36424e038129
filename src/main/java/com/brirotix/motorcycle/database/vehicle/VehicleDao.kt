/*
 * Room data-access interface for the vehicle table, giving a full listing, an insert that skips
 * conflicting rows, and lookup or deletion by id.
 */
package com.brirotix.motorcycle.database.vehicle

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VehicleDao {
    @Query("select * from vehicle")
    suspend fun getAllVehicles(): List<VehicleRec>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertVehicle(item: VehicleRec): Long

    /**
     * Returns null when no vehicle has this id.
     */
    @Query("select * from vehicle where id = :id")
    fun findVehicleById(id: String): VehicleRec?

    @Query("delete from vehicle")
    suspend fun deleteAllVehicles(): Int

    /**
     * Returns the number of rows deleted, which is 0 when the id is unknown.
     */
    @Query("delete from vehicle where id = :id")
    suspend fun deleteVehicleById(id: String): Int
}
