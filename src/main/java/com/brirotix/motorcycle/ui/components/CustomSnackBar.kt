package com.brirotix.motorcycle.ui.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CustomSnackBar {

    companion object {
        /**
         * Holds the fields of the latest show call. It starts with an empty title and body and an
         * error icon until show is first called.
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
            // Assigned before launching, so the fields are already in place when the snackbar
            // appears. Each call replaces them for every snackbar.
            snackBarMessage = SnackBarMessage(
                title = title,
                body = body,
                snackBarIcon = icon,
                buttonText = buttonText,
                buttonColor = buttonColor,
                buttonClickEvent = buttonClickEvent,
                closeEvent = closeEvent
            )
            coroutineScope.launch {
                // Only the title goes to the host state. Body, icon, button and close events
                // travel only through snackBarMessage.
                snackbarHostState.showSnackbar(
                    snackBarMessage.title,
                    withDismissAction = true,
                    duration = duration
                )
            }
        }
    }
} // CustomSnackBar
