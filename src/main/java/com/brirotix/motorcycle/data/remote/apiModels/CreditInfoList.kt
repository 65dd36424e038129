/*
 * Gson model wrapping a status code and an array of CreditInfo records.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class CreditInfoList(
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("Credits") val credits: Array<CreditInfo>,
)
