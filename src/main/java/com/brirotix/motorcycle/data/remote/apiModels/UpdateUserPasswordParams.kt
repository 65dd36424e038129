/*
 * Carries a user number, old and new password and an integer code; Gson writes newPassword under
 * the key password.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class UpdateUserPasswordParams(
    @SerializedName("userNumber") val userNo : String,
    @SerializedName("oldpassword") val oldPassword : String,
    @SerializedName("password") val newPassword : String,
    @SerializedName("code") val OTPCode : Int
)
