/*
 * Keeps the guide box close icon as one top-level lambda, so every use shares a single instance.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.brirotix.motorcycle.ui.theme.onSurfaceHigh

/**
 * Has no content description, so it is decorative, and uses the onSurfaceHigh tint like the
 * dialog's close icon.
 */
internal val disposableGuideBoxCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurfaceHigh
    )
}
