package com.brirotix.motorcycle.data.db.entities

/**
 * As a data class, equality and copy cover all five fields, including permissions.
 */
data class PermissionRec(
    val uniqueId:Long,
    val deviceId:Long,
    val friendNo:String,
    val friendName:String,
    val permissions:Long
)
