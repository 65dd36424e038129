/*
 * Computes whether a button is enabled from shared Compose states for the typed passwords, writing
 * the result into isButtonEnabled so any composable reading it recomposes.
 */
package com.brirotix.motorcycle.ui.screens.passowrd

import androidx.compose.runtime.MutableState

class ButtonStateUpdater(
    private val pageTypeIsChange: Boolean,
    private val newPasswordFirstPromptTyped: MutableState<String>,
    private val newPasswordSecondPromptTyped: MutableState<String>,
    private val currentPassword: MutableState<String>,
    private val isButtonEnabled: MutableState<Boolean>
) {
    fun update() {
        if (newPasswordFirstPromptTyped.value.isNotEmpty() && newPasswordSecondPromptTyped.value.isNotEmpty()) {
            if (newPasswordFirstPromptTyped.value == newPasswordSecondPromptTyped.value) {
                // In change mode the current password must also be non-empty: if both new fields
                // hold "abc" but the current password is empty, the button stays disabled.
                if (pageTypeIsChange) {
                    isButtonEnabled.value = currentPassword.value.isNotEmpty()
                } else {
                    isButtonEnabled.value = true
                }
            } else {
                isButtonEnabled.value = false
            }
        } else {
            isButtonEnabled.value = false
        }
    }
}
