package com.brirotix.motorcycle.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Fixed component sizes in dp.
 */
data class Sizes(
    val recordButtonSize: Dp = 56.dp
)
