/*
 * Command result states, with no integer code or lookup.
 */
package com.brirotix.motorcycle.model

enum class CommandResultStatus {
    PENDING,
    SUCCESS,
    FAIL,
    VOICE_MONITOR_READY
}
