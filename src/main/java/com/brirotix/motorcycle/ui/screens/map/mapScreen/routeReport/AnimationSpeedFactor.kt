/*
 * Speed multipliers with display labels; each step interval is 1000 divided by the factor, so
 * SIXTEEN gives 62 after integer division.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

enum class AnimationSpeedFactor(var value: Int, var label: String) {
    ONE(1, "1x"),
    TWO(2, "2x"),
    FOUR(4, "4x"),
    EIGHT(8, "8x"),
    SIXTEEN(16, "16x");

    val timeIntervel: Long
        get() = 1000L / value

    companion object {
        fun fromTimeInterval(timeInterval: Long): AnimationSpeedFactor {
            // Needs an exact match; any interval no entry produces, such as 300, falls back to
            // ONE.
            return entries.firstOrNull { it.timeIntervel == timeInterval } ?: ONE
        }
    }
}
