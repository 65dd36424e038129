/*
 * Maps codes 0 to 3 to alarm action modes; from returns null for any other code.
 */
package com.brirotix.motorcycle.model

enum class AlarmActionMode(var value: Int) {
    NONE(0),
    SMS(1),
    SMSAndCall(2),
    CallOnly(3);

    companion object {
        private val map = entries.associateBy(AlarmActionMode::value)
        fun from(value: Int) = map[value]
    }
}
