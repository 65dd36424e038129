/*
 * Restarts a progress value at 0 and animates it to 1 over 2000 ms, suspending until the animation
 * finishes.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal suspend fun animatePolylineProgress(animatedPolylineProgress: MutableState<Animatable<Float, AnimationVector1D>>): Unit {
    // Swapping in a new Animatable restarts from 0 and updates whatever reads this state.
    animatedPolylineProgress.value = Animatable(0f)
    animatedPolylineProgress.value.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 2000)
    )
}
