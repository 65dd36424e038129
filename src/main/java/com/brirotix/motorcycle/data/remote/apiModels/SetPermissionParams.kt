package com.brirotix.motorcycle.data.remote.apiModels

/**
 * friendName alone may be null; permission is held as a Long.
 */
data class SetPermissionParams(val imei: String, val friendNumber: String, val friendName: String?, val permission: Long)
