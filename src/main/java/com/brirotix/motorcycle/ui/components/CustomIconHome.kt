/*
 * Draws a rounded square home button in the same style as the arrow button and forwards every tap
 * to the caller's callback. The callback defaults to a no-op, so the icon can be shown without
 * handling clicks.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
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
fun CustomIconHome( onclick: () -> Unit={}){

    // Unlike the arrow button, clickable keeps its default press indication and is never disabled,
    // so each repeated tap invokes onclick again.
    Box(
        modifier = Modifier.size(MaterialTheme.iconSize._2xlg)
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface5)
            .padding(MaterialTheme.spaceSize._xs)
            .clickable { onclick() },
        contentAlignment = Alignment.Center
    ) {
        // The home drawable is sized to the theme's medium icon size, tinted with primary_ and
        // centered by the Box's contentAlignment.
        Image(
            painter = painterResource(id = R.drawable.home),
            contentDescription = "",
            modifier = Modifier.width(MaterialTheme.iconSize._md).height(MaterialTheme.iconSize._md),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary_)

        )
    }
    
}
