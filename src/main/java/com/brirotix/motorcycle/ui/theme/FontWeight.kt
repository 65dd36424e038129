/*
 * Exposes the FontWeight_ weights to composables as MaterialTheme.fontWeight through a composition
 * local, in the same way as the font size accessor.
 */
@file:JvmName("FontWeightKt")

package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

/**
 * Readers with no enclosing provider get the default W300 to W700 weights.
 */
val LocalFontWeight: ProvidableCompositionLocal<FontWeight_> = compositionLocalOf { FontWeight_() }

val MaterialTheme.fontWeight: FontWeight_
    @Composable
    @ReadOnlyComposable
    get() = LocalFontWeight.current
