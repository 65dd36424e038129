/*
 * Hands Hilt the PermissionDao from the shared Room database as a single app-wide instance.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.data.db.dao.PermissionDao
import com.brirotix.motorcycle.data.db.wizerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object PermissionDaoModule {

    @Provides
    @Singleton
    fun providePermissionDao(database: wizerDatabase): PermissionDao {
        // The database argument is the singleton built in DatabaseModule.
        return database.permissionDao()
    }
}
