/*
 * Shares one SnackbarHostState across the app and lets any caller show a message on it. Each call
 * launches a coroutine, and the host state shows its snackbars one after another.
 */
package com.brirotix.motorcycle

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SnackbarManager {
    val snackbarHostState = SnackbarHostState()
    /**
     * With immediate, a call already on the main thread starts showing without waiting for a later
     * dispatch.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    fun showSnackbar(message: String, duration: SnackbarDuration = SnackbarDuration.Short) {
        coroutineScope.launch {
            snackbarHostState.showSnackbar(
                message = message,
                duration = duration
            )
        }
    }
}
