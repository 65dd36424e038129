/*
 * Gson model of one device's credit record, keyed by IMEI, with a day count and SMS-mode flag.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class CreditInfo(
    @SerializedName("IMEI") val imei: String,
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("CreditDay") val creditDay: Int,
    @SerializedName("IsSMSMode") val isSMSMode: Boolean
)
