package com.brirotix.motorcycle.data.remote.apiModels

// command
data class CreateCommandParams(
    val imei: String,
    val commandID: Int,
    val cmdContents: String?,
    val mediaTypes: Byte
)
