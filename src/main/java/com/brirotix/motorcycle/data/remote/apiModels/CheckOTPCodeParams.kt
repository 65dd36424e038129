/*
 * Request body that pairs a user number with an OTP code, under the JSON keys userNumber and code.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class CheckOTPCodeParams(
    @SerializedName("userNumber") val userNo: String,
    @SerializedName("code") val OTPCode: Int
)
