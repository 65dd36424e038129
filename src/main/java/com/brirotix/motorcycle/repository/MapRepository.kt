package com.brirotix.motorcycle.repository

import androidx.datastore.core.DataStore
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.brirotix.motorcycle.data.MapInfoProto
import com.brirotix.motorcycle.data.remote.apiModels.MapInfo
import com.brirotix.motorcycle.data.remote.apiModels.toMapInfo
import com.brirotix.motorcycle.data.remote.apiModels.toProto
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Repository for persisting and retrieving map configuration
 */
class MapRepository @Inject constructor(
    private val mapInfoDataStore: DataStore<MapInfoProto>
) {

    /**
     * Save map configuration to DataStore
     * Always replaces existing data
     */
    suspend fun saveMapInfo(mapInfo: MapInfo): Boolean {
        return try {
            // The whole proto is replaced. Setting cachedAt to the current time makes it nonzero,
            // and that is how both read paths tell stored data from the empty default.
            mapInfoDataStore.updateData { currentState ->
                // Always replace - the current state is not merged
                mapInfo.toProto()
                    .toBuilder()
                    .setCachedAt(System.currentTimeMillis())
                    .build()
            }
            true
        } catch (e: Exception) {
            // Failures are recorded and turned into false, so callers never receive the exception.
            Firebase.crashlytics.recordException(e)
            false
        }
    }

    /**
     * Get cached map configuration from DataStore
     * Returns null if not found or invalid
     */
    suspend fun getMapInfo(): MapInfo? {
        return try {
            // Only the value stored right now is read. Later writes are not awaited.
            mapInfoDataStore.data.firstOrNull()?.let { proto ->
                // Check if data exists (default proto has cachedAt = 0)
                if (proto != MapInfoProto.getDefaultInstance() && proto.cachedAt != 0L) {
                    proto.toMapInfo()
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
            null
        }
    }

    /**
     * Get map configuration as Flow (reactive)
     * Emits null if not found or invalid
     */
    fun getMapInfoFlow(): Flow<MapInfo?> {
        // Unlike getMapInfo, this has no catch, so a read error reaches the collector. It re-emits
        // after every write, including clearMapInfo.
        return mapInfoDataStore.data.map { proto ->
            // Check if data exists (default proto has cachedAt = 0)
            if (proto != MapInfoProto.getDefaultInstance() && proto.cachedAt != 0L) {
                proto.toMapInfo()
            } else {
                null
            }
        }
    }

    /**
     * Clear cached map configuration
     */
    suspend fun clearMapInfo(): Boolean {
        return try {
            // Writing the default instance leaves cachedAt at 0, so both read paths then yield
            // null.
            mapInfoDataStore.updateData { _ ->
                MapInfoProto.getDefaultInstance()
            }
            true
        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
            false
        }
    }
}
