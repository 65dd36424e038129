package com.brirotix.motorcycle.database

import android.content.Context
import androidx.room.Room

/**
 * File name of the database. A new value points at a different, initially empty file.
 */
const val DATABASE_NAME = "Wizer_Database"

/**
 * Opens the app's database. MainApp calls it once, when the application starts, and holds the one
 * instance every repository uses.
 */
object DatabaseProvider {
    fun getDbInstance(context: Context): AppDatabase =
        Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME).build()
}
