/*
 * Draws a full-width card row with a command title, an optional status line and a trailing arrow
 * icon. A tap anywhere on the row is caught by a pointer-input tap detector, which reads the
 * newest onClick through rememberUpdatedState. The icon has its own clickable, with no press
 * indication, that calls onClick directly. The context argument is used only to look up the prefix
 * of the status line.
 */
package com.brirotix.motorcycle.ui.screens.commands

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun CommandCard(
    commandTitle: String,
    currentStatus: String?,
    context: Context,
    onClick: () -> Unit
) {
    // pointerInput(Unit) never restarts its block, so a lambda inside it would keep the first
    // onClick forever; reading currentOnClick.value at tap time runs whichever callback the latest
    // recomposition passed.
    val currentOnClick = rememberUpdatedState(onClick)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.overlayBlack)
            .padding(MaterialTheme.spaceSize._md)
            .pointerInput(Unit) {
                detectTapGestures(onTap = {
                    currentOnClick.value()
                })
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = commandTitle,
                color = MaterialTheme.colorScheme.onSurfaceHigh,
                style = MaterialTheme.typography.regular14,
                textAlign = TextAlign.Start,
            )
            Spacer(
                modifier = Modifier.height(MaterialTheme.spaceSize._2xs)
            )
            // Kept invisible rather than removed when there is no status, so the card height stays stable
            Text(
                text = currentStatus?.run { "${context.getString(R.string.currentStatus)} $this" }
                    ?: "",
                modifier = Modifier.alpha(if (currentStatus == null) 0f else 1f),
                color = MaterialTheme.colorScheme.onSurfaceMedium,
                style = MaterialTheme.typography.regular12,
                textAlign = TextAlign.Start,
            )
        }
        Spacer(
            modifier = Modifier.width(MaterialTheme.spaceSize._md)
        )
        // Remembered so the same source survives recompositions; together with indication = null,
        // tapping the icon shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Icon(
            painter = painterResource(R.drawable.arrow_left),
            contentDescription = null,
            modifier = Modifier
                .clickable(interactionSource = interactionSource, indication = null) {
                    onClick()
                },
            tint = MaterialTheme.colorScheme.onSurfaceHigh
        )
    }
}
