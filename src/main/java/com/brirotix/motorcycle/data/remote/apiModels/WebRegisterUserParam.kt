package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Web registration request body; firstName and lastName may be null.
 */
data class WebRegisterUserParam(
    val userNumber: String,
    val password:String,
    val firstName:String?,
    val lastName:String?,
    val code:Int
)
