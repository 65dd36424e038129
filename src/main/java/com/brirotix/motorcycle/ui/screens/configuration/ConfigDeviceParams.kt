/*
 * Mutable data holder for one device's configuration values; the progress id and imei default to
 * null.
 */
package com.brirotix.motorcycle.ui.screens.configuration

import com.brirotix.motorcycle.business.devices.DeviceType

data class ConfigDeviceParams(
    var deviceType: DeviceType,
    var deviceName: String,
    var deviceNumber: String,
    var configProgressId: Int? = null,
    var imei: String? = null
)
