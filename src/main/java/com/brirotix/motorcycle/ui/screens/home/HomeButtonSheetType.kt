/*
 * Integer-coded kinds of bottom sheet the home screen can show.
 */
package com.brirotix.motorcycle.ui.screens.home

enum class HomeButtonSheetType(val value: Int) {
    NONE(0),

    SUPPORT(1),
    BATTERY_OPT(2),
    AUTO_START(3),
    BANNER(4)
}
