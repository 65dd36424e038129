/*
 * Gson sends rq_frequency under the key interval, alongside the IMEI.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class InitLiveReportParams(
    @SerializedName("imei") val IMEI: String,
    @SerializedName("interval") val rq_frequency: Int,
)
