/*
 * Declares the Room database at schema version 1, with its five entity classes, and one DAO getter
 * for each group of tables. Room supplies the bodies of the five abstract getters in
 * wizerDatabase_Impl, where each getter hands back one shared DAO instance. With exportSchema
 * false, no schema JSON is written for this version.
 */
package com.brirotix.motorcycle.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.brirotix.motorcycle.data.db.dao.ChangeLogDao
import com.brirotix.motorcycle.data.db.dao.CommandDao
import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao
import com.brirotix.motorcycle.data.db.dao.DeviceDao
import com.brirotix.motorcycle.data.db.dao.PermissionDao
import com.brirotix.motorcycle.data.db.entities.ChangeLogRec
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.PermissionRec

/**
 * The program's database "WIZER_DB": trackers, their alarms, queued commands, change logs and
 * guest permissions. Room builds it through wizerDatabase_Impl.
 */
@Database(
    entities = [DeviceRec::class, CommandRec::class, DeviceAlarmRec::class, ChangeLogRec::class, PermissionRec::class],
    version = 1,
    exportSchema = false
)
abstract class wizerDatabase : RoomDatabase() {
    abstract fun deviceDao(): DeviceDao
    abstract fun commandDao(): CommandDao
    abstract fun deviceAlarmDao(): DeviceAlarmDao
    abstract fun changeLogDao(): ChangeLogDao
    abstract fun permissionDao(): PermissionDao
}
