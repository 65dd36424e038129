package com.brirotix.motorcycle.data.remote.apiModels

/**
 * SetIMEI params
 */
data class ConfigSetImeiParams(
    val configProgressID: Int,
    val imei: String,
)
