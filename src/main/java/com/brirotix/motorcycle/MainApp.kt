/*
 * Application subclass whose onCreate runs base setup, then builds the database once into a
 * companion property; reading dbInstance before onCreate throws.
 */
package com.brirotix.motorcycle

import com.brirotix.motorcycle.database.AppDatabase
import com.brirotix.motorcycle.database.DatabaseProvider

open class MainApp: SarvApplication(){

    companion object{
        lateinit var dbInstance: AppDatabase
            private set
    }

    override fun onCreate() {
        super.onCreate()
        dbInstance = DatabaseProvider.getDbInstance(this)
    }

}
