/*
 * Keeps the current map info as a read-only state flow for the UI, filled at creation from the
 * repository's flow. Save and clear change the local value only when the repository returns true,
 * so a failed write leaves the last value in place.
 */
package com.brirotix.motorcycle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirotix.motorcycle.data.remote.apiModels.MapInfo
import com.brirotix.motorcycle.repository.MapRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MapDataStoreViewModel @Inject constructor(
    private val repository: MapRepository
) : ViewModel() {

    /**
     * Starts as null, so observers see no map info until the repository's flow first emits.
     */
    private val _mapInfo = MutableStateFlow<MapInfo?>(null)
    val mapInfo: StateFlow<MapInfo?> = _mapInfo

    init {
        getMapInfo()
    }

    fun clearMapInfo() {
        viewModelScope.launch {
            val result = repository.clearMapInfo()
            if (result) {
                _mapInfo.value=null
            }
        }
    }

    fun saveMapInfo(mapInfo: MapInfo) {
        viewModelScope.launch {
            val result = repository.saveMapInfo(mapInfo)
            if (result) {
                _mapInfo.value=mapInfo
            }
        }
    }

    // Separate JVM name so it does not clash with the getter of the mapInfo property
    @JvmName("fetchMapInfo")
    fun getMapInfo() {
        // Each call starts another collector that runs until the view model's scope is cancelled,
        // and each emission overwrites the value.
        viewModelScope.launch {
            repository.getMapInfoFlow().collect { mapInfo ->
                _mapInfo.value = mapInfo
            }
        }
    }
}
