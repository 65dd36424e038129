/*
 * Gson serializes an IMEI and two nullable date-time strings under the keys imei, fromDT and toDT.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class GetPathReportParams(
    @SerializedName("imei") val IMEI: String,
    @SerializedName("fromDT") val fromDateTime: String?,
    @SerializedName("toDT") val toDateTime: String?,
)
