/*
 * Request body for client registration; Gson writes each field under its SerializedName key, so
 * clientMD5 goes out as clientID.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class RegisterClientParams(val clientType: Int, @SerializedName("clientID") val clientMD5: String, val clientDesc: String, @SerializedName("apiLevel") val androidVer: Int?, @SerializedName("userNumber") val userNo: String, @SerializedName("code") val identifyCode: Int)
