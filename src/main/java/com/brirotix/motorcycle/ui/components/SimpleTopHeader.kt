/*
 * Draws a fixed-height header strip with a theme-tinted logo centered in a column and a thin line
 * along its bottom edge. Width is capped by the theme's maximum screen width, and the line color
 * is read during composition and captured by the draw lambda.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun SimpleTopHeader() {
    val colors = MaterialTheme.colorScheme
    // Read here during composition because the drawBehind lambda runs in the draw phase, where the
    // composable MaterialTheme getters cannot be called.
    val surfaceLowColor = colors.outlineLow

    // widthIn comes before fillMaxWidth, so the column fills the available width only up to
    // maxScreenWidth and stays at that width on wider screens.
    Column(
        modifier = Modifier
            .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
            .fillMaxWidth()
            .height(60.dp)
            .drawBehind {
                // Bottom border line
                drawLine(
                    color = surfaceLowColor,
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 2.dp.toPx(),
                )
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The tint recolors the logo with onSurfaceHigh so it follows the active color scheme.
        Image(
            painter = painterResource(id = R.drawable.wizer_logo),
            contentDescription = "",
            modifier = Modifier
                .width(60.dp)
                .height(60.dp),
            colorFilter = ColorFilter.tint(colors.onSurfaceHigh)
        )
    }
}
