/*
 * Login credentials plus client identity and version numbers, serialized by Gson, where the
 * password and the Code value can be null.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The lockScreen field travels under the JSON key Code.
 */
data class LoginParams(
    @SerializedName("ClientType") val clientType: Int,
    @SerializedName("ClientID") val clientMD5: String,
    @SerializedName("ClientDesc") val clientDesc: String,
    @SerializedName("apiLevel") val androidVersion: Int?,
    @SerializedName("AppVersion") val appVersion: Int?,
    @SerializedName("UserNumber") val userNo: String,
    @SerializedName("Password") val password: String?,
    @SerializedName("Code") val lockScreen: Int?,
)
