/*
 * Forwards alarm storage calls to the DAO of the app-wide database held in MainApp.
 */
package com.brirotix.motorcycle.database.alarm

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase

class AlarmRepository {
    val db: AppDatabase = MainApp.dbInstance
    private val dao = db.alarmDao()

    suspend fun addAlarm(alarmRec: AlarmRec) {
        dao.insertAlarm(alarmRec)
    }
    suspend fun getAllAlarms() = dao.getAllAlarms()
    suspend fun deleteAllAlarms() = dao.deleteAllAlarms()
    /**
     * Being suspend does not move work off the caller's thread: the DAO query underneath blocks,
     * so call this and the later wrappers from a background dispatcher.
     */
    suspend fun getAlarmsByImei(imei: String) = dao.getAlarmsByImei(imei)
    suspend fun getAlarmByImeiAndId(imei: String, alarmId: Int) =
        dao.getAlarmByImeiAndId(imei, alarmId)

    /**
     * Copies every field except rowId; the row is found by imei and alarmId.
     */
    suspend fun updateAlarm(alarmRec: AlarmRec) = dao.updateAlarm(
        alarmRec.imei,
        alarmRec.alarmId,
        alarmRec.activity,
        alarmRec.actionMode,
        alarmRec.playSound,
        alarmRec.soundFileType,
        alarmRec.soundFileAddress,
        alarmRec.soundVolumeLevel
    )

    suspend fun deleteAlarm(imei: String, alarmId: Int) = dao.deleteAlarm(imei, alarmId)
    suspend fun deleteAlarmsByImei(imei: String) = dao.deleteAlarmsByImei(imei)
}
