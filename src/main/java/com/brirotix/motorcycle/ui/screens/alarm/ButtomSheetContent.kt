/*
 * Defines three choices of bottom sheet content, one of them NONE.
 */
package com.brirotix.motorcycle.ui.screens.alarm

enum class ButtomSheetContent {
    NONE,
    ALARM_ACTIVATION_BOX,
    ALARM_CONFIG_BOX
}
