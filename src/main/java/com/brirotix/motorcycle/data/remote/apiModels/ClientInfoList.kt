/*
 * Server reply holding an answer status and the clients linked to the account.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class ClientInfoList(
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("Clients") val clients: List<ClientInfo>
)
