/*
 * Shows a Material3 snackbar that carries a custom message. show builds a SnackBarMessage, stores
 * it in the companion field, and launches a coroutine that passes a Visuals wrapping that message
 * to the SnackbarHostState. Visuals exposes the title as the standard message text and keeps the
 * whole message object alongside it. Each call overwrites the shared field, so the field reflects
 * the last call, not necessarily the snackbar on screen.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CustomSnackBar {

    companion object {
        /**
         * Holds an empty error message until show is first called, so readers before then get
         * these defaults.
         */
        var snackBarMessage = SnackBarMessage(
            title = "",
            body = "",
            snackBarIcon = SnackBarIcon.ERROR
        )

        fun show(
            snackbarHostState: SnackbarHostState,
            coroutineScope: CoroutineScope,
            title: String,
            icon: SnackBarIcon,
            body: String = "",
            duration: SnackbarDuration = SnackbarDuration.Short,
            buttonText: String = "",
            buttonColor: Color? = null,
            buttonClickEvent: () -> Unit = {},
            closeEvent: () -> Unit = {}
        ) {
            // Kept for this call's snackbar in its visuals; the shared field holds the latest.
            val message = SnackBarMessage(
                title = title,
                body = body,
                snackBarIcon = icon,
                buttonText = buttonText,
                buttonColor = buttonColor,
                buttonClickEvent = buttonClickEvent,
                closeEvent = closeEvent
            )
            snackBarMessage = message
            // showSnackbar suspends until the snackbar is dismissed or times out, so it runs in a
            // launched coroutine and show returns at once.
            coroutineScope.launch {
                // The host queues the visuals, so each snackbar shows its own message.
                snackbarHostState.showSnackbar(Visuals(message, duration))
            }
        }
    }

    class Visuals(val snackBarMessage: SnackBarMessage, override val duration: SnackbarDuration) : SnackbarVisuals {
        override val message = snackBarMessage.title
        /**
         * No standard action label is given; any button text travels inside snackBarMessage
         * instead.
         */
        override val actionLabel: String? = null
        /**
         * Asks the host to offer a dismiss control on every snackbar.
         */
        override val withDismissAction = true
    }
} // CustomSnackBar
