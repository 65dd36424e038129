/*
 * Hands Hilt the DeviceDao from the shared Room database, so every injection site gets the same
 * DAO.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.data.db.dao.DeviceDao
import com.brirotix.motorcycle.data.db.wizerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DeviceDaoModule {

    @Provides
    @Singleton
    fun provideDeviceDao(database: wizerDatabase): DeviceDao {
        // The database argument is the singleton built in DatabaseModule.
        return database.deviceDao()
    }
}
