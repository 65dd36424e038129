/*
 * Holds one received SMS: SIM number, message text and a Long timestamp.
 */
package com.brirotix.motorcycle.service.sms

data class SmsData(
    val simNumber: String,
    val body: String,
    val timestamp: Long
)
