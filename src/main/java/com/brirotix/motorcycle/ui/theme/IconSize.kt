/*
 * Holds a scale of icon sizes in density-independent pixels, from 12 to 56, each overridable by a
 * constructor argument.
 */
package com.brirotix.motorcycle.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class IconSize(
    val _2xs: Dp = 12.dp,
    val _xs: Dp = 14.dp,
    val _sm: Dp = 16.dp,
    val _md: Dp = 20.dp,
    val _lg: Dp = 24.dp,
    val _xlg: Dp = 32.dp,
    val _2xlg: Dp = 40.dp,
    val _3xlg: Dp = 48.dp,
    val _4xlg: Dp = 56.dp
)
