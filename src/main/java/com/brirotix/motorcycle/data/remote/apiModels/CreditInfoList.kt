package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Credits is an Array, so data-class equals and hashCode compare it by reference.
 */
data class CreditInfoList(
    val AnswerStatus: Int,
    val Credits: Array<CreditInfo>,
)
