/*
 * Gson model of the reply to a configuration start: a status, progress ID and timeout.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class ConfigStartResult(
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("ConfigProgressID") val configProgressID: Int,
    @SerializedName("Timeout") val timeout: Int
)
