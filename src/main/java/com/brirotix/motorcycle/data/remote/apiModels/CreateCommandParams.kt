package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

// command
data class CreateCommandParams(
    @SerializedName("imei") val IMEI: String,
    @SerializedName("commandID") val cmdID: Int,
    val cmdContents: String?,
    val mediaTypes: Byte
)
