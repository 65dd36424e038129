/*
 * Holds one top-level close icon lambda for the snackbar, so every use shares the same composable
 * instance.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.brirotix.motorcycle.ui.theme.inverseOnSurfaceHigh

/**
 * The null content description marks the icon as decorative; it is tinted with
 * inverseOnSurfaceHigh.
 */
internal val customSnackBarCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.inverseOnSurfaceHigh
    )
}
