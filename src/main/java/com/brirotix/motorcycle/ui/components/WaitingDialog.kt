/*
 * Shows a modal waiting overlay with a loading image, a title and an optional mm:ss countdown,
 * drawn only while UiConfig.DISPLAY_WAITING_DIALOG is true. One effect counts the remaining
 * seconds down once per second and calls onDismissRequest when they reach zero. A second effect
 * calls onDismissRequest whenever the display flag turns false. Both counters live in saveable
 * state, so after recreation the effect sees an unchanged start value and continues from the last
 * remaining count instead of restarting.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import kotlinx.coroutines.delay

/**
 * A null countDownSeconds hides the timer text and disables dismissal by timer. Context is used
 * only to load the loading drawable.
 */
@Composable
fun WaitingDialog(
    context: Context,
    title: String,
    countDownSeconds: Int?,
    onDismissRequest: () -> Unit = {},
    onReset: () -> Unit = {}
) {
    // Seeded only on first composition. Later values of countDownSeconds reach it through the
    // effect below.
    val remainingSeconds = rememberSaveable { mutableStateOf(countDownSeconds) }
    // Records the value the running countdown began from. A relaunch with the same value, such as
    // after recreation, is then told apart from a genuinely new countdown.
    val startedFrom = rememberSaveable { mutableStateOf(countDownSeconds) }

    // Handle countdown state
    LaunchedEffect(countDownSeconds) {
        if (countDownSeconds == null) {
            // Ends the current countdown, so the next value starts afresh even when it repeats.
            startedFrom.value = null
            return@LaunchedEffect
        }

        // When `countDownSeconds` differs from the value it last started from, the countdown restarts from the
        // new value. Changing the key also cancels the previous loop before its
        // `onDismissRequest`.
        if (countDownSeconds != startedFrom.value) {
            startedFrom.value = countDownSeconds
            remainingSeconds.value = countDownSeconds
        }

        // Both `!!` hold here. `countDownSeconds` is non-null at this point, and
        // `remainingSeconds` was either just set to it or counted down from it. A value of zero or less skips
        // the loop and dismisses at once.
        while (remainingSeconds.value!! > 0) {
            // This suspension point is where a key change or leaving composition cancels the loop,
            // so no partial tick is applied after cancellation.
            delay(1000L)
            remainingSeconds.value = remainingSeconds.value!! - 1
        }
        onDismissRequest()
    }
    // Handle UiConfig display changes
    LaunchedEffect(UiConfig.DISPLAY_WAITING_DIALOG.value) {
        // This relaunches whenever the flag changes, and dismisses when the flag is false.
        if (!UiConfig.DISPLAY_WAITING_DIALOG.value) {
            onDismissRequest()
        }
    }

    // Converts the remaining seconds to minutes and seconds, for example 125 gives 2 and 5, shown
    // as 02:05. A null remaining value gives an empty string.
    val timeFormatted = remainingSeconds.value?.let {
        String.format("%02d:%02d", it / 60, it % 60)
    } ?: ""

    // The state and effects above sit outside this check. A countdown therefore keeps ticking, and
    // can still call onDismissRequest, while the overlay is hidden.
    if (UiConfig.DISPLAY_WAITING_DIALOG.value)
        // Fills the screen with a 30% black scrim. The padding keeps the card off the screen
        // edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f))
                .clickable(
                    onClick = {},
                    enabled = false
                )
                .padding(MaterialTheme.spaceSize._md),
        ) {
            Card(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.Center)
                    .background(Color.Transparent)
            ) {
                // Caps the content width at maxScreenWidth on wide screens. fillMaxWidth then
                // fills up to that cap.
                Column(
                    modifier = Modifier
                        .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background_)
                        .padding(MaterialTheme.spaceSize._md),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Width is fixed at 70dp, and FillWidth scales the height to keep the
                    // drawable's aspect ratio.
                    Image(
                        painter = rememberDrawablePainter(
                            drawable = ContextCompat.getDrawable(
                                context,
                                R.drawable.loading
                            )
                        ),
                        contentDescription = "Loading animation",
                        modifier = Modifier.width(70.dp),
                        contentScale = ContentScale.FillWidth
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.mdPlus))
                    Text(
                        text = title,
                        style = MaterialTheme.typography.medium14,
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._lg))
                    // This tests the parameter, not remainingSeconds. Passing null hides the timer
                    // immediately, even though remainingSeconds keeps its last value.
                    if (countDownSeconds != null) {
                        Text(
                            text = timeFormatted,
                            style = MaterialTheme.typography.regular16,
                            color = MaterialTheme.colorScheme.onSurfaceHigh,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            // The handler is composed only inside the visible overlay, so it intercepts back
            // presses only while the dialog is shown. It calls onReset, not onDismissRequest.
            BackHandler {
                onReset()
            }
        }
}
