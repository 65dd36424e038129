/*
 * Carries the dialog flag, button flag and button action.
 */
package com.brirotix.motorcycle.util

data class AutoStartManResult(
    val displayDialog: Boolean = false,
    val hasSettingButton: Boolean = false,
    val onAutoStartSettingClicked: () -> Unit = {}
)
