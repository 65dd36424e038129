/*
 * Declares the app's Room database over seven entity tables and gives one DAO getter per table.
 * Room generates the implementation of this abstract class and of each getter. A new table needs
 * its entity listed here and a matching abstract getter.
 */
package com.brirotix.motorcycle.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.brirotix.motorcycle.database.alarm.AlarmDao
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.camera.CameraDao
import com.brirotix.motorcycle.database.camera.CameraRec
import com.brirotix.motorcycle.database.changelog.ChangeLogDao
import com.brirotix.motorcycle.database.changelog.ChangeLogRec
import com.brirotix.motorcycle.database.command.CommandDao
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.permission.PermissionDao
import com.brirotix.motorcycle.database.permission.PermissionRec
import com.brirotix.motorcycle.database.tracker.TrackerDao
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.database.vehicle.VehicleDao
import com.brirotix.motorcycle.database.vehicle.VehicleRec

/**
 * Version 1 with no schema export: any change to an entity's columns needs this version raised, or
 * Room refuses to open the existing file.
 */
@Database(entities = [VehicleRec::class, CommandRec::class, TrackerRec::class, ChangeLogRec::class, PermissionRec::class, AlarmRec::class, CameraRec::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun vehicleDao(): VehicleDao
    abstract fun commandDao(): CommandDao
    abstract fun trackerDao(): TrackerDao
    abstract fun changeLogDao(): ChangeLogDao
    abstract fun permissionDao(): PermissionDao
    abstract fun alarmDao(): AlarmDao
    abstract fun cameraDao(): CameraDao
}
