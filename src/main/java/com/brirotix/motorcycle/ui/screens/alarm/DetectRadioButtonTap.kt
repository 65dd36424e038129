/*
 * Turns each tap inside this pointer input scope into a call of the given callback, whatever the
 * tap position.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectRadioButtonTap(onRadioButtonClicked: () -> Unit) {
    // detectTapGestures keeps suspending and handles taps until its coroutine is cancelled.
    detectTapGestures(onTap = { invokeOnTap(onRadioButtonClicked, it) })
}

private fun invokeOnTap(onRadioButtonClicked: () -> Unit, it: Offset) {
    onRadioButtonClicked.invoke()
}
