package com.brirotix.motorcycle.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Paddings, gaps and corner radii in dp, on a 4-dp scale; the plain names read the same steps as
 * the underscore names.
 */
data class SpaceSize(
    val _2xs: Dp = 4.dp,
    val _xs: Dp = 8.dp,
    val _sm: Dp = 12.dp,
    val _md: Dp = 16.dp,
    val _lg: Dp = 24.dp,
    val _xlg: Dp = 32.dp,
    val _2xlg: Dp = 40.dp,
    val mdPlus: Dp = 20.dp,
    val maxScreenWidth: Dp = 600.dp,
    val maxMobileScreenWidth: Dp = 400.dp
) {
    val xs: Dp get() = _xs
    val sm: Dp get() = _sm
    val md: Dp get() = _md
    val lg: Dp get() = _lg
    val xlg: Dp get() = _xlg
}
