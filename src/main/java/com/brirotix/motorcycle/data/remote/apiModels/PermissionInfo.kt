/*
 * Holds a friend's number and name, either of which may be null, plus a Long of permissions.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

/**
 * Gson reads the capitalized keys; kotlinx serialization uses the property names.
 */
@Serializable
data class PermissionInfo(
    @SerializedName("FriendNumber") val friendNumber: String?, 
    @SerializedName("FriendName") val friendName: String?, 
    @SerializedName("Permissions") val permissions: Long
)
