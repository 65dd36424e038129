/*
 * Draws a rounded square button holding a right-arrow icon that hands its tap to the caller's
 * callback and then stops responding. A remembered flag is set to true inside the click handler
 * before the callback runs. The next recomposition turns the clickable modifier off, so later taps
 * are ignored. The flag lives only while this composable stays in composition, so a fresh instance
 * starts enabled again.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
fun CustomIconArrowRight(onClick: () -> Unit){
    // Disables the button after the first click so the action runs only once
    var clicked by remember { mutableStateOf(false) }
    // The interaction source is kept across recompositions, and because indication is null,
    // presses draw no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // Clip comes before background so the fill takes the theme's medium shape. Padding comes
    // before clickable, so the tappable area is the padded inner region.
    Box(
        modifier = Modifier.size(MaterialTheme.iconSize._2xlg)
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface5)
            .padding(MaterialTheme.spaceSize._xs)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = ! clicked ,
                onClick = {
                    clicked = true
                    onClick()
                }),
        contentAlignment = Alignment.Center
    ) {
        // The empty content description leaves the arrow without a label for accessibility
        // services, and the tint recolors the drawable with the theme's primary_ color.
        Image(
            painter = painterResource(id = R.drawable.arrow_right),
            contentDescription = "",
            modifier = Modifier.width(MaterialTheme.iconSize._md).height(MaterialTheme.iconSize._md),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary_)


        )
    }
}
