package com.brirotix.motorcycle.data.remote.apiModels

/**
 * All three fields are non-null Ints, unlike CommandAnswer's optional fields.
 */
data class ConfigStartResult(
    val AnswerStatus: Int,
    val ConfigProgressID: Int,
    val Timeout: Int
)
