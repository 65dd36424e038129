/*
 * Supplies Hilt with two app-wide storage objects: a repository built from the application
 * context, and a Proto DataStore that keeps map info in the file map_info.pb through
 * MapInfoSerializer.
 */
package com.brirotix.motorcycle.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.brirotix.motorcycle.data.MapInfoProto
import com.brirotix.motorcycle.data.datastore.DataStoreRepository
import com.brirotix.motorcycle.data.datastore.DataStoreRepositoryImpl
import com.brirotix.motorcycle.data.datastore.MapInfoSerializer
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    /**
     * The delegate creates the DataStore on first read and returns that same instance afterwards;
     * two active DataStores for one file in a process make DataStore throw, so this delegate must
     * stay the only one for map_info.pb.
     */
    private val Context.mapInfoDataStore: DataStore<MapInfoProto> by dataStore(
        fileName = "map_info.pb",
        serializer = MapInfoSerializer
    )

    @Provides
    @Singleton
    fun provideDataStoreRepository(
        @ApplicationContext context: Context
    ): DataStoreRepository {
        return DataStoreRepositoryImpl(context)
    }

    @Provides
    @Singleton
    fun provideMapInfoDataStoreRepository(
        @ApplicationContext context: Context
    ): DataStore<MapInfoProto> {
        // Uses the application context so the store lives with the process rather than with any
        // Activity.
        return context.mapInfoDataStore
    }
}
