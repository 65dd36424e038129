/*
 * Holds a snack bar's title, body and icon, plus an optional button whose mutable color and
 * callbacks default to null or no-ops.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.ui.graphics.Color

data class SnackBarMessage(
    val title: String,
    val body: String,
    val snackBarIcon: SnackBarIcon,
    val buttonText: String = "",
    var buttonColor: Color? = null,
    val buttonClickEvent: () -> Unit = {},
    val closeEvent: () -> Unit = {}
)
