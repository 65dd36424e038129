package com.brirotix.motorcycle.ui.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Line heights in sp for the text styles of TextStyle.kt.
 */
data class LineHeight(
    val _3xs: TextUnit = 12.sp,
    val _2xs: TextUnit = 14.sp,
    val xs: TextUnit = 20.sp,
    val sm: TextUnit = 26.sp,
    val lg: TextUnit = 34.sp,
    val xlg: TextUnit = 44.sp,
    val _2xlg: TextUnit = 64.sp
)
