/*
 * Draws a horizontal track with a primary-colored fill laid over it, and the fill's width is the
 * progress share of the track. When manualChangeable is true, tapping the track reports the tapped
 * fraction of its width through onManualChange. The caller holds the value and must pass it back
 * as progress before the fill moves. Layout is forced left-to-right so the reported fraction and
 * the fill start from the same edge.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_

@Composable
fun CustomLinearProgressBar(
    progress: Float,
    height: Dp = 16.dp,
    manualChangeable: Boolean = false,
    onManualChange: (Float) -> Unit = {}
) {
    // The bar always fills from left to right, whatever the locale's direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .clip(MaterialTheme.shapes.small)
                .background(
                    color = MaterialTheme.colorScheme.outlineHigh
                )
                .pointerInput(manualChangeable, onManualChange) {
                    if (manualChangeable) {
                        // For example, a tap at x = 150 px on a 600 px track reports 0.25. The
                        // coerceIn call keeps taps at the very edges within 0 to 1.
                        detectTapGestures { offset ->
                            onManualChange((offset.x / size.width).coerceIn(0f, 1f))
                        }
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // This inner box is the fill. It is aligned to TopStart, which is the left edge here
            // because the direction is fixed.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress)
                    .fillMaxHeight()
                    .clip(MaterialTheme.shapes.small)
                    .background(
                        color = MaterialTheme.colorScheme.primary_
                    )
            )
        }
    }
}
