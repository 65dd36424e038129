package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Holds both old and new password with a numeric code; nothing here validates them.
 */
data class UpdateUserPasswordParams(
    val userNumber : String,
    val oldpassword : String,
    val password : String,
    val code : Int
)
