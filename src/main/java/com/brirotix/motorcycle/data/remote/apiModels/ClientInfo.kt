package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * A phone linked to the user's account: its client id, its description and when it last got a
 * token.
 */
data class ClientInfo(
    @SerializedName("ClientID") val clientID: String,
    @SerializedName("Description") val description: String?,
    @SerializedName("LastTokenDT") val lastTokenDT: String?
)
