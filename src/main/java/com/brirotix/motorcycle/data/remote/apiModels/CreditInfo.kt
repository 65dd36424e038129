package com.brirotix.motorcycle.data.remote.apiModels

/**
 * One entry of CreditInfoList.Credits; here, unlike CommandAnswer, IMEI is non-null.
 */
data class CreditInfo(
    val IMEI: String,
    val AnswerStatus: Int,
    val CreditDay: Int,
    val IsSMSMode: Boolean
)
