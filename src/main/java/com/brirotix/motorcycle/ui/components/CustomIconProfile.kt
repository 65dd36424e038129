/*
 * Draws a fixed-size rounded square in the theme's surface color that holds a tinted profile
 * image, and passes a tap on to the caller's callback. A remembered flag turns the click target
 * off once the first tap has run. As a result, onClick fires at most once while this composable
 * stays in the composition.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.surface5
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun CustomIconProfile(
    onClick: () -> Unit = {}
) {
    // The flag is held by remember, so it survives recomposition. If the component leaves the
    // composition and comes back, the flag starts again at false and the tap works again.
    var isClicked by remember { mutableStateOf(false) }
    // The clickable sits after the padding in the modifier chain. This means only the inner area
    // inside the _xs inset reacts to taps. Clipping before the background gives the fill its
    // rounded shape.
    Box(
        modifier = Modifier
            .size(MaterialTheme.iconSize._2xlg)
            .clip(MaterialTheme.shapes.small)
            .background(MaterialTheme.colorScheme.surface5)
            .padding(MaterialTheme.spaceSize._xs)
            // Only the first click is handled; the icon is disabled afterwards.
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !isClicked
            ) {
                // Setting the flag schedules a recomposition that passes enabled = false. Nothing
                // in this component ever sets the flag back.
                isClicked = true
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // The image is drawn at the _md size and centered inside the larger _2xlg box. The tint
        // replaces the drawable's own colors with primary_.
        Image(
            painter = painterResource(R.drawable.profile),
            contentDescription = "",
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary_),
            modifier = Modifier
                .width(MaterialTheme.iconSize._md)
                .height(MaterialTheme.iconSize._md),
        )
    }
}
