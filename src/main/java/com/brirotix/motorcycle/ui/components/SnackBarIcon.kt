/*
 * Six fixed icon choices, with ordinals in declaration order and ERROR first.
 */
package com.brirotix.motorcycle.ui.components

enum class SnackBarIcon {
    ERROR,
    SUCCESS,
    INFO_GREEN,
    INFO_ORANGE,
    INFO_RED,
    Alarm
}
