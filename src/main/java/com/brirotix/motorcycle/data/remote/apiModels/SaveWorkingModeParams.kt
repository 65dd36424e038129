/*
 * Request body for the working mode; viaRSS goes out as smsMode.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class SaveWorkingModeParams(@SerializedName("imei") val IMEI: String, @SerializedName("smsMode") val viaRSS: Boolean)
