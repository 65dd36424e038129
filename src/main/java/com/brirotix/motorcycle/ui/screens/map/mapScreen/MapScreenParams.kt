package com.brirotix.motorcycle.ui.screens.map.mapScreen

/**
 * Class for storing data when other screen are called
 * @param showRouteRep Indicate requesting route report in map screen.
 * @param deviceId Indicate the selected Device By Caller Screen in map screen.
 */

data class MapScreenParams (
    var deviceId: Long? = null,
    var showRouteRep: Boolean = false,
    var tempAlarmDeviceId: Long? = null
)
