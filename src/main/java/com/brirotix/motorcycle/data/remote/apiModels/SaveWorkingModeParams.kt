package com.brirotix.motorcycle.data.remote.apiModels

/**
 * smsMode is a non-null Boolean, so every request states the mode explicitly.
 */
data class SaveWorkingModeParams(val imei: String, val smsMode: Boolean)
