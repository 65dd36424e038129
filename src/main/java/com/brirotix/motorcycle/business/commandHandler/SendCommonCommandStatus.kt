/*
 * Statuses that command-sending code reports through its onResult callback.
 */
package com.brirotix.motorcycle.business.commandHandler

enum class SendCommonCommandStatus {
    PENDING,
    SUCCESS,
    FAIL,
    NO_CREDIT_DAYS,
    NO_INTERNET_CONNECTION,
    VOICE_MONITOR_READY,
    USER_LOGOUT
}
