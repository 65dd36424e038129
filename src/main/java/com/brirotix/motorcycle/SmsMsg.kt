package com.brirotix.motorcycle

/**
 * One incoming SMS as the program handles it: whether it came from a server center number, the
 * sender's number (local form, "0" prefix) and the whole text.
 */
data class SmsMsg(val isCenterNum: Boolean, val senderNumber: String, val txtBody: String)
