package com.brirotix.motorcycle.data.remote.apiModels

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys; renaming one breaks decoding.
 */
@Serializable
data class LoginResult(
    val AnswerStatus: Int,
    val Token: String?,
    val WelcomeMessage: String?,
    val LastAndroidVersion:Int?
)
