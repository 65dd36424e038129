/*
 * Lists the four password setup modes a screen can be opened in.
 */
package com.brirotix.motorcycle.ui.screens.passowrd

enum class PasswordSetupType {
    ON_REGISTER,
    FORGOT,
    SET_PASSWORD,
    CHANGE
}
