package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * One changed field of a tracker, as the server stores it.
 */
data class ChangeLog(
    val IMEI: String,
    @SerializedName("FieldID") val fieldID: Int,
    @SerializedName("ChangeDT") val changeDT: String,
    @SerializedName("NewValue") val newValue: String
)
