/*
 * Hands Hilt the DeviceAlarmDao from the shared Room database as a single app-wide instance.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao
import com.brirotix.motorcycle.data.db.wizerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NotificationDaoModule {

    @Provides
    @Singleton
    fun provideDeviceRecDao(database: wizerDatabase): DeviceAlarmDao {
        // The database argument is the singleton built in DatabaseModule.
        return database.deviceAlarmDao()
    }
}
