/*
 * Publishes the Sizes values as a composition local read through MaterialTheme.sizes, so a screen
 * under no provider gets the 56-dp record button of Sizes().
 */
@file:JvmName("SizesKt")

package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

val LocalSizes: ProvidableCompositionLocal<Sizes> = compositionLocalOf { Sizes() }

val MaterialTheme.sizes: Sizes
    @Composable
    @ReadOnlyComposable
    get() = LocalSizes.current
