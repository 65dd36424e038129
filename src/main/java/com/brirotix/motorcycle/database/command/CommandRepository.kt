/*
 * Thin wrapper that hands every call straight to CommandDao, which it takes from the shared
 * MainApp database.
 */
package com.brirotix.motorcycle.database.command

import com.brirotix.motorcycle.MainApp
import com.brirotix.motorcycle.database.AppDatabase

class CommandRepository {
    val db: AppDatabase
    private val dao: CommandDao

    /**
     * MainApp.dbInstance must already be set when a repository is built, because both fields are
     * read here once.
     */
    init {
        db = MainApp.dbInstance
        dao = db.commandDao()
    }

    suspend fun addCommand(commandRec: CommandRec): Long {
        return dao.insertCommand(commandRec)
    }

    suspend fun updateCommand(commandRec: CommandRec): Int {
        return dao.updateCommand(commandRec)
    }

    suspend fun deleteCommand(rowId: Long): Int {
        return dao.deleteCommand(rowId)
    }

    /**
     * Widens the DAO's non-null result to nullable for callers.
     */
    suspend fun selectCommandById(rowId: Long): CommandRec? {
        return dao.selectCommandById(rowId)
    }

    suspend fun selectAllDeviceCommands(imei: String): List<CommandRec> {
        return dao.selectAllDeviceCommands(imei)
    }
}
