/*
 * Client identity and version fields that Gson serializes for a token request, where apiLevel and
 * AppVersion may be null.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * Key casing differs from LoginParams (clientID versus ClientID), and Gson keys are
 * case-sensitive.
 */
data class GetTokenParams(
    @SerializedName("clientID") val clientMD5: String,
    @SerializedName("ClientDesc") val clientDesc: String,
    @SerializedName("ClientType") val clientType: Int,
    @SerializedName("apiLevel") val androidVer: Int?,
    @SerializedName("AppVersion") val appVer: Int?,
    @SerializedName("userNumber") val userNo: String,
)
