/*
 * Groups user fields for Gson, which writes userNo as userNumber, sexType as sex and birthdate as
 * birthday; the other fields keep their names.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class UpdateUserInfoParams(
    @SerializedName("userNumber") val userNo: String,
    val firstName: String?,
    val lastName: String?,
    @SerializedName("sex") val sexType: Int?,
    @SerializedName("birthday") val birthdate: String?
)
