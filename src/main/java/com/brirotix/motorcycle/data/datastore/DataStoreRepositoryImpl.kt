/*
 * Persists typed values under string keys in one Preferences DataStore file reached through the
 * Context. Each put builds a typed key from the name and runs an edit transaction that stores the
 * value or, for null, removes the entry. Each get reads the current snapshot once and returns the
 * stored value, or null when it is absent or the read fails. clearAll empties the whole file.
 */
package com.brirotix.motorcycle.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * A top-level delegate returns the same DataStore instance on every access, and DataStore does not
 * allow two active instances for one file.
 */
internal val Context.datastore: DataStore<Preferences> by preferencesDataStore(name = "WIZER_DATA_STORE")

class DataStoreRepositoryImpl @Inject constructor(
    private val context: Context
) : DataStoreRepository {

    override suspend fun putLong(key: String, value: Long?) {
        val dataStoreKey = longPreferencesKey(key)
        // The let block yields Unit after the assignment, so the elvis branch runs only when value
        // is null, which turns a put with null into a delete.
        context.datastore.edit { preferences ->
            value?.let {
                preferences[dataStoreKey] = it
            } ?: preferences.remove(dataStoreKey)
        }
    }

    override suspend fun getString(key: String): String? {
        return try {
            val dataStoreKey = stringPreferencesKey(key)
            // first() takes the current snapshot and stops collecting, so this is a one-shot read,
            // not a subscription to later changes.
            val preferences = context.datastore.data.first()
            preferences[dataStoreKey]
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    override suspend fun putInt(key: String, value: Int?) {
        val dataStoreKey = intPreferencesKey(key)
        context.datastore.edit { preferences ->
            value?.let {
                preferences[dataStoreKey] = it
            } ?: preferences.remove(dataStoreKey)
        }
    }

    override suspend fun getInt(key: String): Int? {
        return try {
            val dataStoreKey = intPreferencesKey(key)
            val preferences = context.datastore.data.first()
            preferences[dataStoreKey]
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    override suspend fun putBoolean(key: String, value: Boolean?) {
        val dataStoreKey = booleanPreferencesKey(key)
        context.datastore.edit { preferences ->
            value?.let {
                preferences[dataStoreKey] = it
            } ?: preferences.remove(dataStoreKey)
        }
    }

    override suspend fun getBoolean(key: String): Boolean? {
        return try {
            val dataStoreKey = booleanPreferencesKey(key)
            val preferences = context.datastore.data.first()
            preferences[dataStoreKey]
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    override suspend fun getLong(key: String): Long? {
        return try {
            val dataStoreKey = longPreferencesKey(key)
            val preferences = context.datastore.data.first()
            preferences[dataStoreKey]
        }
        catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    override suspend fun putString(key: String, value: String?) {
        val dataStoreKey = stringPreferencesKey(key)
        context.datastore.edit { preferences ->
            value?.let {
                preferences[dataStoreKey] = it
            } ?: preferences.remove(dataStoreKey)
        }
    }

    override suspend fun clearAll() {
        context.datastore.edit {
            // Removes every entry in the file at once, whatever type it was stored with.
            it.clear()
        }
    }
}
