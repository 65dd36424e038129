/*
 * Permission flags, each a separate bit, combined into a guest's Long permission value.
 */
package com.brirotix.motorcycle.ui.screens.guestUser

enum class PermissionMask(val value: Long) {
    MAP(1L),
    SEND_COMMANDS(2L),
    RCV_ALARMS(4L)
}
