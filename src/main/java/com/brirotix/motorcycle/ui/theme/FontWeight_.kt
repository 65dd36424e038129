/*
 * Names four text weights for the theme, mapping light, regular, medium and bold to W300, W400,
 * W500 and W700.
 */
package com.brirotix.motorcycle.ui.theme

import androidx.compose.ui.text.font.FontWeight

data class FontWeight_(
    val light: FontWeight = FontWeight.W300,
    val regular: FontWeight = FontWeight.W400,
    val medium: FontWeight = FontWeight.W500,
    val bold: FontWeight = FontWeight.W700,
)
