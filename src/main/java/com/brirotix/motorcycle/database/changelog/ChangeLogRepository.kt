/*
 * Wraps the change-log DAO of the shared MainApp database. Records can be added from separate
 * values or as a prebuilt ChangeLogRec, listed in changeDT order, or deleted by the imei, changeDt
 * and fieldId triple. Every method suspends and passes the DAO's result straight through.
 */
package com.brirotix.motorcycle.database.changelog

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase

class ChangeLogRepository {
    val db: AppDatabase = MainApp.dbInstance
    private val dao = db.changeLogDao()

    /**
     * rowId keeps its default of 0, so Room assigns a new key on insert.
     */
    suspend fun addLog(imei: String, fieldId: Int, changeDT: String, newValue: String) {
        val changeLog = ChangeLogRec(
            imei = imei,
            fieldId = fieldId,
            changeDT = changeDT,
            newValue = newValue
        )
        dao.insert(changeLog)
    }

    suspend fun addRecord(changeLogRec: ChangeLogRec) {
        dao.insert(changeLogRec)
    }

    suspend fun getAllRecords(): List<ChangeLogRec> {
        return dao.getAll()
    }
    /**
     * Returns the number of rows removed, which is 0 when nothing matched.
     */
    suspend fun deleteChangelog(imei: String, changeDt: String, fieldId: Int): Int {
        return dao.deleteChangelog(imei, changeDt, fieldId)
    }

}
