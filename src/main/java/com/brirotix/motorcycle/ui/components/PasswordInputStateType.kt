/*
 * Lists the three states of a password input: FINGER, characters hidden, characters visible.
 */
package com.brirotix.motorcycle.ui.components

enum class PasswordInputStateType {
    FINGER,
    CHARS_HIDDEN,
    CHARS_VISIBLE
}
