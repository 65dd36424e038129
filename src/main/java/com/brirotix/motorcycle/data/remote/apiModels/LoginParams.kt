package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Password and Code are both nullable, so either may be left out.
 */
data class LoginParams(
    val ClientType: Int,
    val ClientID: String,
    val ClientDesc: String,
    val apiLevel: Int?,
    val AppVersion: Int?,
    val UserNumber: String,
    val Password: String?,
    val Code: Int?,
)
