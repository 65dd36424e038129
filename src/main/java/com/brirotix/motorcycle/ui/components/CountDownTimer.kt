/*
 * Shows a countdown as mm:ss that starts at seconds, goes down by one each second through a
 * LaunchedEffect keyed on the time left, and calls onTimeOut once it reaches zero; forcestop jumps
 * the count to zero.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import kotlinx.coroutines.delay

@Composable
fun CountDownTimer(
    seconds: Int,
    forcestop: Boolean,
    style: TextStyle = MaterialTheme.typography.regular14,
    color: Color = MaterialTheme.colorScheme.onSurfaceHigh,
    onTimeOut: () -> Unit
) {
    // Remembered without a key, so a later change of seconds does not reset the count.
    val timeLeft = remember { mutableStateOf(seconds) }

    // Restarts on every change of timeLeft, so each run counts down one second
    LaunchedEffect(timeLeft.value) {
        // Setting 0 changes the key, so the next run calls onTimeOut; forcestop is not a key, so a
        // change to it is seen only when a later run starts.
        if (forcestop && timeLeft.value > 0) {
            timeLeft.value = 0
            return@LaunchedEffect
        }
        if (timeLeft.value > 0) {
            delay(1000L)
            timeLeft.value -= 1
        } else {
            onTimeOut()
        }
    }

    // For 125 seconds this gives 2 and 5, shown as 02:05.
    val minutes = timeLeft.value / 60
    val secs = timeLeft.value % 60

    val text = String.format("%02d:%02d", minutes, secs)

    Box(
        modifier = Modifier.heightIn(min = 28.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = color,
            style = style
        )
    }
}
