/*
 * Holds app-wide UI flags; the MutableState fields make Compose readers recompose when their
 * values change.
 */
package com.brirotix.motorcycle.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class UiConfig {
    companion object {
        const val SIMPLE_UI = true //means use simple ui elements

        var DARK_MODE: MutableState<Boolean> = mutableStateOf(value = true)
        var DISPLAY_WAITING_DIALOG: MutableState<Boolean> = mutableStateOf(value = false)
    }
}
