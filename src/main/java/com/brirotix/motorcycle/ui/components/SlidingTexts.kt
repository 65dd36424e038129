/*
 * Shows one string from a list at a time, holding it still and then sliding it off to the left. An
 * Animatable holds the horizontal offset and a remembered index picks the string. A LaunchedEffect
 * keyed on the index runs one cycle, then advances the index, which restarts the effect for the
 * next string. Each string takes ten seconds: four still, three sliding, three off-screen.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

import kotlinx.coroutines.delay

@Composable
fun SlidingText(textList : List<String>) {
    val screenWidthPx = LocalDensity.current.run {
        LocalConfiguration.current.screenWidthDp.dp.toPx()
    }
    // This starting value is replaced at once, because the effect snaps the offset to 0 before any
    // wait.
    val textOffset = remember { Animatable(screenWidthPx) }
    var currentIndex by remember { mutableStateOf(0) }

    // With three strings, after index 2 the modulo gives (2 + 1) % 3 = 0, so the list wraps. The
    // list must not be empty, since index 0 is read for display.
    LaunchedEffect(currentIndex) {
        // Reset the offset to the start position
        textOffset.snapTo(0f)

        // Wait for 4 seconds at the start of the screen
        delay(4000)

        // Slide the text to the left
        textOffset.animateTo(-screenWidthPx, animationSpec = tween(3000, easing = LinearEasing))

        // Wait for 3 seconds at the end of the screen
        delay(3000)

        // Update the index for the next text
        currentIndex = (currentIndex + 1) % textList.size
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(MaterialTheme.spaceSize._md)
                .graphicsLayer {
                    // Reading the offset inside the layer block lets each animation frame move the
                    // layer without recomposing the Text.
                    translationX = textOffset.value
                },
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = textList[currentIndex],
                style = MaterialTheme.typography.regular14
            )
        }
    }
}
