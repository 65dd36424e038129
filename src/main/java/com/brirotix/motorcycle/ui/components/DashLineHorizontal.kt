/*
 * Draws a full-width dashed horizontal line in the given colour along the top edge of its canvas.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect

@Composable
fun DashLineHorizontal(color: Color) {
    // Only the width is set, and the line is drawn at y = 0 whatever height the canvas gets.
    Canvas(modifier = Modifier.fillMaxWidth()) {
        // Alternates 15 px dashes with 15 px gaps; a phase of 0 starts a dash at the left edge.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(15f, 15f), 0f)
        drawLine(
            color = color,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            strokeWidth = 2f,
            pathEffect = pathEffect,
        )
    }
}
