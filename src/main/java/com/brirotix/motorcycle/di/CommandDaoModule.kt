/*
 * Hands Hilt the CommandDao from the shared Room database, so every injection site gets the same
 * DAO.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.data.db.dao.CommandDao
import com.brirotix.motorcycle.data.db.wizerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CommandDaoModule {

    @Provides
    @Singleton
    fun provideCommandDao(database: wizerDatabase): CommandDao {
        // The database argument is the singleton built in DatabaseModule.
        return database.commandDao()
    }
}
