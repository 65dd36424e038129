/*
 * Reads, writes and deletes alarm rows, found in queries by a device imei plus an alarmId rather
 * than by the generated rowId. Only the three suspend methods are main-safe; the others run
 * synchronously on whichever thread calls them.
 */
package com.brirotix.motorcycle.database.alarm

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AlarmDao {

    /**
     * REPLACE can only clash on rowId, the sole key shown, so a record with rowId 0 gets a fresh
     * row, and its new id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlarm(item: AlarmRec): Long

    @Query("SELECT * FROM AlarmRec ")
    suspend fun getAllAlarms(): List<AlarmRec>

    @Query("DELETE FROM AlarmRec ")
    suspend fun deleteAllAlarms(): Int

    @Query("SELECT * FROM AlarmRec WHERE imei = :imei")
    fun getAlarmsByImei(imei: String): List<AlarmRec>

    @Query("SELECT * FROM AlarmRec WHERE imei = :imei AND alarmId = :alarmId")
    fun getAlarmByImeiAndId(imei: String, alarmId: Int): List<AlarmRec>

    /**
     * Matches on imei and alarmId, so every row with that pair is overwritten; imei, alarmId and
     * rowId themselves stay unchanged.
     */
    @Query("UPDATE AlarmRec SET activity = :activity, actionMode = :actionMode, playSound = :playSound, soundFileType = :soundFileType, soundFileAddress = :soundFileAddress, soundVolumeLevel = :soundVolumeLevel WHERE imei = :imei AND alarmId = :alarmId")
    fun updateAlarm(
        imei: String,
        alarmId: Int,
        activity: Int,
        actionMode: Int?,
        playSound: Boolean,
        soundFileType: Int,
        soundFileAddress: String?,
        soundVolumeLevel: Int
    )

    @Query("DELETE FROM AlarmRec WHERE imei = :imei AND alarmId = :alarmId")
    fun deleteAlarm(imei: String, alarmId: Int)

    @Query("DELETE FROM AlarmRec WHERE imei = :imei")
    fun deleteAlarmsByImei(imei: String)
}
