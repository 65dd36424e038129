/*
 * Draws two small loading indicators, a row of three dots and a row of three bars, whose opacity
 * pulses in a wave along the row. Each element gets its own float from one shared infinite
 * transition, which repeats 0.3 to 1 every 700 ms. That float is scaled to an angle, offset per
 * element, passed through sine and remapped from -1..1 into an alpha of 0..1. Only the alpha
 * changes over time; the color is otherwise the theme's onSurfaceHigh.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.spaceSize
import kotlin.math.sin

@Composable
fun DotsLoadingIndicator() {
    // Every animateFloat in the loop below is registered on this one transition, so all three
    // elements run from the same clock.
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val compositeColor = MaterialTheme.colorScheme.onSurfaceHigh
    Row(
        modifier = Modifier.width(30.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // With the animated value at 0.3, the angle is 0.6π; i=0 gives sin≈0.951 and alpha≈0.98,
        // i=1 gives sin≈0.208 and alpha≈0.60, and i=2 gives sin≈-0.743 and alpha≈0.13.
        for (i in 0..2) {
            // Each dot is phase-shifted so the alpha pulse travels along the row
            val alpha = ((sin(
                i * Math.PI / (3) + infiniteTransition.animateFloat(
                    initialValue = 0.3f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(700),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = ""
                ).value.toDouble() * (2 * Math.PI)
            ) + 1.0) / 2.0).toFloat()
            val dotColor = compositeColor.copy(alpha = alpha)
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .drawBehind {
                        // The radius is half the smaller side, so the circle fills the 6 dp box
                        // and stays centered in it.
                        drawCircle(
                            color = dotColor,
                            radius = size.minDimension / 2,
                            center = center,
                        )
                    }
            )
        }
    }
}

@Composable
fun RectanglesLoadingIndicator() {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val compositeColor = MaterialTheme.colorScheme.onSurfaceHigh
    // The row width comes from the theme's spacing scale, while the dot row above uses a fixed 30
    // dp.
    Row(
        modifier = Modifier.width(MaterialTheme.spaceSize.lg),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        for (i in 0..2) {
            // Each bar is phase-shifted so the alpha pulse travels along the row
            val alpha = ((sin(
                i * Math.PI / 3 + infiniteTransition.animateFloat(
                    initialValue = 0.3f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(700),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = ""
                ).value.toDouble() * (2 * Math.PI)
            ) + 1.0) / 2.0).toFloat()
            val rectangleColor = compositeColor.copy(alpha = alpha)
            Box(
                modifier = Modifier
                    .size(width = 4.dp, height = 12.dp)
                    .drawBehind {
                        // The rectangle starts at the box's top-left corner and uses the full 4 ×
                        // 12 dp size, so each bar fills its box.
                        drawRect(
                            color = rectangleColor, topLeft = Offset.Zero, size = size
                        )
                    },
            )
        }
    }
}
