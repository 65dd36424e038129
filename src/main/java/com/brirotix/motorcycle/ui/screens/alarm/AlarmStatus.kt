/*
 * Draws one alarm entry as a full-width row: a weighted text column holding the icon and title, an
 * optional subtitle under them, and a scaled Switch at the end. The checked flag only chooses the
 * icon tint and the Switch position. Colours and text styles default to theme values and each can
 * be overridden per call.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Shows one alarm row with a toggle. checked is owned by the caller, and a tap on the row or the
 * switch only calls onCheckedChange. With a null callback, taps change nothing.
 */
@Composable
fun AlarmStatus(
    alarmName: String,
    @DrawableRes iconRes: Int,
    alarmReceiveType: String,
    checked: Boolean,
    iconModeActiveColor: Color = MaterialTheme.colorScheme.primary_,
    notActiveColorIconMode: Color = MaterialTheme.colorScheme.onSurfaceMedium,
    titleTextStyle: TextStyle = MaterialTheme.typography.regular14,
    titleTextColor: Color = MaterialTheme.colorScheme.onSurfaceHigh,
    subTitleTextStyle: TextStyle = MaterialTheme.typography.regular12,
    subTitleTextColor: Color = MaterialTheme.colorScheme.onSurfaceMedium,
    onCheckedChange: (() -> Unit)? = null
){
    // Modifier order matters here: background comes before padding, so it fills the whole row,
    // while pointerInput comes after padding, so only the area inside the md padding reacts to
    // taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colorScheme.overlayBlack)
            .padding(MaterialTheme.spaceSize.md)
            .pointerInput(onCheckedChange) {
                // Keyed on the callback, so a tap runs the one given by the latest composition.
                detectTapGestures(onTap = {
                    onCheckedChange?.invoke()
                })
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ){
        // Weight 1 gives the text column all width left after the Switch, so long names wrap
        // instead of pushing the Switch off screen.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth here means the full width of the weighted column, so the title gets
            // whatever is left after the icon and spacer.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The tint is iconModeActiveColor when checked is true and notActiveColorIconMode
                // otherwise. This gives a visual on/off cue without a second drawable. The empty
                // contentDescription gives the icon no spoken label of its own.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = "",
                    modifier = Modifier
                        .size(MaterialTheme.iconSize._lg),
                    tint = if (checked) iconModeActiveColor else notActiveColorIconMode
                )

                // A fixed md gap between icon and title, whatever the icon size or text length.
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

                // A title longer than two lines is cut off after the second line rather than
                // growing the row further.
                Text(
                    text = alarmName,
                    textAlign = TextAlign.Start,
                    color = titleTextColor,
                    maxLines = 2,
                    style = titleTextStyle
                )
            }

            // An empty receive type leaves out the subtitle entirely, so the row shows just the
            // icon and title.
            if (alarmReceiveType.isNotEmpty()) {
                // The start padding of _2xs plus lg indents the subtitle from the column's left
                // edge. maxLines of 4 caps how tall a long receive type can make the row.
                Text(
                    text = alarmReceiveType,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = MaterialTheme.spaceSize._2xs + MaterialTheme.spaceSize.lg
                        ),
                    color = subTitleTextColor,
                    maxLines = 4,
                    style = subTitleTextStyle
                )
            }

        }
        // The lambda ignores the new value the Switch reports and just calls the callback, so the
        // caller alone decides the next checked value. Because this lambda is never null, the
        // Switch stays enabled even when onCheckedChange is null. scale(0.8f) shrinks only the
        // drawing. The Switch still takes its full unscaled size in the layout.
        Switch(
            checked = checked,
            onCheckedChange = {onCheckedChange?.invoke()},
            modifier = Modifier
                .scale(0.8f),
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.primary_,
                checkedTrackColor = MaterialTheme.colorScheme.overlayBlack,
                checkedBorderColor = MaterialTheme.colorScheme.primary_,
                uncheckedThumbColor = MaterialTheme.colorScheme.onSurfaceMedium,
                uncheckedTrackColor = MaterialTheme.colorScheme.overlayBlack,
                uncheckedBorderColor = MaterialTheme.colorScheme.onSurfaceMedium
            )
        )
    }
}
