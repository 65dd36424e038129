/*
 * Publishes the LineHeight scale as a composition local read through MaterialTheme.lineHeight, and
 * falls back to the LineHeight() defaults when no provider is present.
 */
@file:JvmName("LineHeightKt")

package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

val LocalLineHeight: ProvidableCompositionLocal<LineHeight> = compositionLocalOf { LineHeight() }

val MaterialTheme.lineHeight: LineHeight
    @Composable
    @ReadOnlyComposable
    get() = LocalLineHeight.current
