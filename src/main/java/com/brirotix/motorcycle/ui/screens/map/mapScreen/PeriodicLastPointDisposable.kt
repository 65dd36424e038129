/*
 * Cleans up the map screen's periodic last-point work when its DisposableEffect is disposed.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class PeriodicLastPointDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Removes the lifecycle observer, then cancels periodicLastPointJob if one is set.
        lifecycleOwner.lifecycle.removeObserver(observer)
        periodicLastPointJob.value?.cancel()
        Log.d("MapScreen", "MapScreen disposed")
    }
}
