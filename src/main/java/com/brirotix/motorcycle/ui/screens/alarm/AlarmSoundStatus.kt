/*
 * Draws one alarm-sound settings row. On the left, a checkbox, title and description act as a
 * toggle for the enabled state. On the right, a gear icon opens the configuration. The row keeps
 * no checked state of its own: every change goes out through onEnabledChange, and the caller must
 * pass the new value back in as checked before the checkbox redraws.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Square
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Both tap targets below use a null indication, so neither shows a ripple or a press highlight
 * when touched.
 */
@Composable
fun AlarmSoundStatus(
    title: String,
    desc: String,
    checked: Boolean,
    onEnabledChange: (Boolean) -> Unit,
    onOpenConfiguration: () -> Unit,
) {
    // Theme spacing is read once here and reused for every padding and spacer in the row.
    val spaceSize = MaterialTheme.spaceSize

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.overlayBlack)
            .padding(spaceSize.md)
            // consume taps so they don't reach views underneath
            .pointerInput(Unit) {
                // The empty onTap handler does no work of its own; detecting the gesture is enough
                // to make the row the receiver of taps that land on its background.
                detectTapGestures(
                    onTap = { },
                )
            }
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // The whole column, meaning checkbox, title and description together, is a single tap
        // target, so tapping the text toggles the option as well.
        Column(
            modifier = Modifier
                .background(Color.Transparent)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The new value is the inverse of the checked prop, not of any internal state.
                    // With checked = true this sends false, and if the caller never updates
                    // checked, repeated taps keep sending false.
                    onEnabledChange(!checked)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .background(Color.Transparent),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The checkbox hands its new value to the same callback as the column tap, so both
                // paths report changes the same way.
                CustomCheckbox_Square(
                    checked = checked,
                    borderColor = MaterialTheme.colorScheme.onSurfaceMedium,
                    backgroundColor = MaterialTheme.colorScheme.overlayBlack,
                    onCheckedChange = { onEnabledChange(it) }
                )

                //AlarmSound : padding element
                Spacer(modifier = Modifier.width(spaceSize.xs))

                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )

                //AlarmSound : padding element
                Spacer(modifier = Modifier.width(spaceSize.xs))
            }

            // The start padding of spaceSize.lg indents the description relative to the title line
            // above it.
            Row(
                modifier = Modifier
                    .padding(
                        start = spaceSize.lg,
                        end = spaceSize._2xs,
                        top = spaceSize._2xs,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = desc,
                    color = MaterialTheme.colorScheme.onSurfaceMedium,
                    style = MaterialTheme.typography.regular12
                )
            }
        }
        // The weighted spacer takes all remaining width, which pushes the settings box to the
        // row's end edge no matter how long the title or description is.
        Spacer(modifier = Modifier.weight(1f))

        // The 60dp box is a tap target larger than the icon it holds, so the gear is easier to hit
        // than its drawn size suggests.
        Box(
            modifier = Modifier
                .background(Color.Transparent)
                .padding(start = 0.dp, top = 4.dp, end = 4.dp, bottom = 0.dp)
                .size(60.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onOpenConfiguration()
                },
            contentAlignment = Alignment.TopStart
        ) {
            // The TopEnd alignment overrides the box's TopStart content alignment for this child,
            // placing the gear in the top-right corner of the 60dp area.
            Icon(
                imageVector = Icons.Outlined.Settings,
                contentDescription = null,
                modifier = Modifier
                    .size(MaterialTheme.iconSize._md)
                    .align(Alignment.TopEnd),
                tint = MaterialTheme.colorScheme.onSurfaceMedium
            )
        }
    }
}
