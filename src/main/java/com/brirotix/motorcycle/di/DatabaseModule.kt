/*
 * Builds the app's single Room database, from which the DAO modules draw their DAOs.
 */
package com.brirotix.motorcycle.di

import android.content.Context
import androidx.room.Room
import com.brirotix.motorcycle.data.db.wizerDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): wizerDatabase {
        // WIZER_DB is the file name on disk; renaming it makes Room open a new empty database
        // instead of the existing one.
        return Room.databaseBuilder(
            context,
            wizerDatabase::class.java,
            "WIZER_DB" // Database name
        ).build()
    }
}
