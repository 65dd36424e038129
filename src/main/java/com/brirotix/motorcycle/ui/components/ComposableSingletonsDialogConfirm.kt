/*
 * Holds one top-level close icon lambda for the confirm dialog, so every caller reuses the same
 * instance.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.brirotix.motorcycle.ui.theme.onSurfaceHigh

/**
 * Decorative icon with no content description, tinted with the theme's onSurfaceHigh color.
 */
internal val dialogConfirmCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceHigh
    )
}
