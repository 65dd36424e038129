/*
 * Hands Hilt the ChangeLogDao from the shared Room database, so every injection site gets the same
 * DAO.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.data.db.dao.ChangeLogDao
import com.brirotix.motorcycle.data.db.wizerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ChangeLogDaoModule {

    @Provides
    @Singleton
    fun provideChangeLogDao(database: wizerDatabase): ChangeLogDao {
        // The database argument is the singleton built in DatabaseModule.
        return database.changeLogDao()
    }
}
