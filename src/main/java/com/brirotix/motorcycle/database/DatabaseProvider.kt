package com.brirotix.motorcycle.database

import android.content.Context
import androidx.room.Room

/**
 * File name of the database. A new value points at a different, initially empty file.
 */
const val DATABASE_NAME = "Wizer_Database"

/**
 * Builds the one AppDatabase of the process on the first call and hands the same one to every later call.
 */
object DatabaseProvider {
    @Volatile
    private var instance: AppDatabase? = null

    fun getDbInstance(context: Context): AppDatabase =
        instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                .build().also { instance = it }
        }
}
