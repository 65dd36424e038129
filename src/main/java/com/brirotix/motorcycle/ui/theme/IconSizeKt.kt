/*
 * Lets composables read the IconSize scale as MaterialTheme.iconSize from a composition local.
 */
@file:JvmName("IconSizeKt")

package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

val LocalIconSize: ProvidableCompositionLocal<IconSize> = compositionLocalOf { IconSize() }

/**
 * ReadOnlyComposable fits this getter because it only reads the current local value and emits no
 * UI.
 */
val MaterialTheme.iconSize: IconSize
    @Composable
    @ReadOnlyComposable
    get() = LocalIconSize.current
