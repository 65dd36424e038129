package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Neither field is nullable, so both values are always sent.
 */
data class SaveMapInfoParams(val LayerID: Int, val ShowTraffic: Boolean)
