/*
 * Makes the FontSize scale reachable from composables as MaterialTheme.fontSize by reading it from
 * a composition local.
 */
@file:JvmName("FontSizeKt")

package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

/**
 * Readers with no enclosing provider get a default FontSize().
 */
val LocalFontSize: ProvidableCompositionLocal<FontSize> = compositionLocalOf { FontSize() }

val MaterialTheme.fontSize: FontSize
    @Composable
    @ReadOnlyComposable
    get() = LocalFontSize.current
