/*
 * Copies the stored dark-mode setting into the shared UiConfig.DARK_MODE state.
 */
package com.brirotix.motorcycle.ui

import androidx.compose.runtime.Composable
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel

@Composable
fun setUiConfig(dataStore: DataStoreViewModel) {
    UiConfig.DARK_MODE.value = dataStore.darkMode
}
