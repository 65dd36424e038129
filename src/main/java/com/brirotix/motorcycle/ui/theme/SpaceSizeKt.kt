/*
 * Publishes the SpaceSize scale as a composition local read through MaterialTheme.spaceSize, and a
 * CompositionLocalProvider higher up the tree can swap in other values.
 */
@file:JvmName("SpaceSizeKt")

package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

val LocalSpaceSize: ProvidableCompositionLocal<SpaceSize> = compositionLocalOf { SpaceSize() }

val MaterialTheme.spaceSize: SpaceSize
    @Composable
    @ReadOnlyComposable
    get() = LocalSpaceSize.current
