package com.brirotix.motorcycle.ui.screens.home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps without acting on them.
internal val consumeTaps: suspend PointerInputScope.() -> Unit = {
    detectTapGestures(
        onTap = { }
    )
}
