/*
 * Enum with two constants, RECENT_MINUTES and USER_PREFERENCE.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

enum class TimeIntervalType { RECENT_MINUTES, USER_PREFERENCE }
