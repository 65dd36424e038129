package com.brirotix.motorcycle.data.db.entities

/**
 * As a data class, equality and copy cover all five fields, including permissions. Serializable
 * lets the guest user screen keep the record it edits or removes across recreation.
 */
data class PermissionRec(
    val uniqueId:Long,
    val deviceId:Long,
    val friendNo:String,
    val friendName:String,
    val permissions:Long
) : java.io.Serializable
