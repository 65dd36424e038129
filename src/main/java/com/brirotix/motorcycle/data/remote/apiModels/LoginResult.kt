/*
 * Holds a login reply: an integer status plus a nullable token, welcome message and latest Android
 * version number.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("Token") val token: String?,
    @SerializedName("WelcomeMessage") val welcomeMessage: String?,
    @SerializedName("LastAndroidVersion") val lastAndroidVersion:Int?
)
