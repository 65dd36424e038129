/*
 * JSON body for web registration; Gson sends userNo as userNumber and identifyCode as code.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class WebRegisterUserParam(
    @SerializedName("userNumber") val userNo: String,
    val password:String,
    val firstName:String?,
    val lastName:String?,
    @SerializedName("code") val identifyCode:Int
)
