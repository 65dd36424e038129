/*
 * Holds a scale of text sizes in scaled pixels, from 8 to 48, each overridable by a constructor
 * argument.
 */
package com.brirotix.motorcycle.ui.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * As a data class, a theme can derive a variant with copy, for example copy(_md = 17.sp), keeping
 * the other sizes.
 */
data class FontSize(
    val _3xs: TextUnit = 8.sp,
    val _2xs: TextUnit = 10.sp,
    val _xs: TextUnit = 12.sp,
    val _sm: TextUnit = 14.sp,
    val _md: TextUnit = 16.sp,
    val _lg: TextUnit = 18.sp,
    val _xlg: TextUnit = 20.sp,
    val _2xlg: TextUnit = 24.sp,
    val _3xlg: TextUnit = 32.sp,
    val _4xlg: TextUnit = 40.sp,
    val _5xlg: TextUnit = 48.sp
)
