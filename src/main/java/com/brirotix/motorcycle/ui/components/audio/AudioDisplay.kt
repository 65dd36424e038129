/*
 * Draws a list of amplitudes as a line graph on a fixed 200 by 40 dp canvas, with a vertical
 * marker at the playback position, and reports taps as a seek fraction. The composable holds no
 * state of its own. The caller supplies the data, progress as a fraction of the width, and onSeek,
 * which receives the tapped x divided by the canvas width.
 */
package com.brirotix.motorcycle.ui.components.audio

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_

private const val TAG = "AudioDisplay"

@Composable
fun AudioDisplay(audioData: List<Float>, progress: Float, onSeek: (Float) -> Unit) {
    val lineColor = MaterialTheme.colorScheme.primary_
    val waveColor = MaterialTheme.colorScheme.outlineHigh
    Canvas(
        modifier = Modifier
            .width(200.dp)
            .height(40.dp)
            .let { modifier ->
                modifier.pointerInput(onSeek) {
                    detectTapGestures { offset ->
                        onSeek(offset.x / size.width)
                    }
                }
            }
    ) {
        val width = size.width
        val height = size.height
        val centerY = height / 2
        if (audioData.isNotEmpty()) {
            val maxAmplitude = audioData.maxOrNull() ?: 1f
            // The scale makes the largest amplitude span half the height; all-zero data gives a
            // scale of 0, so the line lies flat along the bottom edge.
            val scaleFactor = if (maxAmplitude > 0) height / (2 * maxAmplitude) else 0f
            Log.d(TAG, "width: $width, height: $height, centerY: $centerY")
            Log.d(TAG, "maxAmplitude: $maxAmplitude, scaleFactor: $scaleFactor")

            val path = Path()
            // The step places the first point at x = 0 and the last at the right edge; for
            // example, 200 values on 600 px gives a step of about 3.02 px.
            val stepSize = width / (audioData.size - 1)

            audioData.forEachIndexed { index, amplitude ->
                val x = index * stepSize
                // y is measured up from the bottom edge, so amplitude 0 sits at the bottom and the
                // peak reaches centerY; with height 40 and a peak of 0.5, the scale is 40, so 0.25
                // draws at y = 30 and 0.5 at y = 20.
                val y = height - (amplitude * scaleFactor)

                if (index == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }
            drawPath(
                path = path,
                color = waveColor,
                style = Stroke(
                    width = 2f,
                    cap = StrokeCap.Round
                ),
            )

            // Draw playback progress line
            val progressX = progress * width
            // The marker is drawn after the path so it appears on top of the waveform.
            drawLine(
                color = lineColor,
                start = Offset(progressX, 0f),
                end = Offset(progressX, height),
                strokeWidth = 3f
            )
        } else {
            // With empty data nothing is drawn, including the progress marker, but taps still call
            // onSeek.
            Log.d(TAG, "audioData is Empty")
        }
    }
}
