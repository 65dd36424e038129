package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * Friend fields accept JSON null; Permissions must be a number.
 */
@Serializable
data class PermissionInfo(
    val FriendNumber: String?, 
    val FriendName: String?, 
    val Permissions: Long
)
