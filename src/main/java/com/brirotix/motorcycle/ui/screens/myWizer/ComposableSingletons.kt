/*
 * Holds one composable lambda that draws a card body: a padded row with two lines of text on the
 * left and an arrow icon on the right. The text and icon split the row width 9:1 by weight.
 * Strings, typography, colours and spacing all come from resources and theme extensions, so the
 * card follows the app's theme and locale. Because the lambda is a val in an object, every caller
 * reuses the same instance.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular10
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.spaceSize

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletons {
    // Card content: SOS sending preference with its hint text and an arrow icon
    internal val sosNumbersCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights share the row width left after the 16 dp padding. For a 300 dp interior, the
            // text gets 270 dp and the icon 30 dp.
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first line is the preference title, drawn in the higher-emphasis surface
                // colour.
                Text(
                    text = stringResource(R.string.preferSendingSosMsg),
                    style = MaterialTheme.typography.regular12,
                    color = MaterialTheme.colorScheme.onSurfaceHigh
                )
                // The theme's small spacing step separates the title from the hint.
                Spacer(
                    modifier = Modifier.height(MaterialTheme.spaceSize.sm)
                )
                // The hint uses a smaller style and the low-emphasis colour, so it reads as
                // secondary to the title.
                Text(
                    text = stringResource(R.string.sendSosToSimNumbers),
                    style = MaterialTheme.typography.regular10,
                    color = MaterialTheme.colorScheme.onSurfaceLow
                )
            }
            // wrapContentWidth(End) keeps the icon at its own width, pinned to the right edge of
            // its 10% slot. Because the content description is null, accessibility services skip
            // it. The remembered interaction source survives recomposition, and indication null
            // means no press ripple.
            Icon(
                painter = painterResource(R.drawable.arrow_left),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary_,
                modifier = Modifier
                    .weight(0.1f)
                    .wrapContentWidth(Alignment.End)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { }
            )
        }
    }
}
