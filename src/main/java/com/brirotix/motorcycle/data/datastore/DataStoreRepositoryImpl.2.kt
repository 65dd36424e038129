package com.brirotix.motorcycle.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * This name becomes the on-disk file name, so renaming it starts from empty preferences.
 */
internal val Context.datastore: DataStore<Preferences> by preferencesDataStore(name = "WIZER_DATA_STORE")
