package com.brirotix.motorcycle.data.remote.apiModels

data class UpdateUserInfoParams(
    val userNumber: String,
    val firstName: String?,
    val lastName: String?,
    val sex: Int?,
    val birthday: String?
)
