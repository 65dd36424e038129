/*
 * Request body setting a friend's permission; Gson writes friendNo as friendNumber and
 * permissionCode as permission.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class SetPermissionParams(@SerializedName("imei") val IMEI: String, @SerializedName("friendNumber") val friendNo: String, val friendName: String?, @SerializedName("permission") val permissionCode: Long)
