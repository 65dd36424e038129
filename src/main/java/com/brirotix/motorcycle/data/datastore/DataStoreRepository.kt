/*
 * Declares suspending put and get calls for string, int, boolean and long values by key, plus one
 * call that wipes every stored value.
 */
package com.brirotix.motorcycle.data.datastore

interface DataStoreRepository {
    suspend fun putString(key: String, value: String?)
    suspend fun getString(key: String): String?
    suspend fun putInt(key: String, value: Int?)
    suspend fun getInt(key: String): Int?
    suspend fun putBoolean(key: String, value: Boolean?)
    suspend fun getBoolean(key: String): Boolean?
    suspend fun putLong(key: String, value: Long?)
    suspend fun getLong(key: String): Long?
    suspend fun clearAll()
}
