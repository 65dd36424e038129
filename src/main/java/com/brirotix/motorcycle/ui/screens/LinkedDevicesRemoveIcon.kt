/*
 * Composable lambda that draws the remove drawable as an icon tinted with the theme's medium
 * on-surface colour, with an empty content description.
 */
package com.brirotix.motorcycle.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium

val linkedDevicesRemoveIcon: @Composable ()->Unit = {
    Icon(
        painter = painterResource(R.drawable.remove),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurfaceMedium
    )
}
