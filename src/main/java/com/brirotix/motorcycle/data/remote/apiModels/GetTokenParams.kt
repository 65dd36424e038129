package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Only apiLevel and AppVersion may be null; the other fields are required.
 */
data class GetTokenParams(
    val clientID: String,
    val ClientDesc: String,
    val ClientType: Int,
    val apiLevel: Int?,
    val AppVersion: Int?,
    val userNumber: String,
)
