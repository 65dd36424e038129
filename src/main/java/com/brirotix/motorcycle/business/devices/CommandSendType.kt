/*
 * Enum for how a command is sent, with a lookup from stored integer codes; from returns null for
 * any code other than 0 or 1.
 */
package com.brirotix.motorcycle.business.devices

enum class CommandSendType(val value: Int) {
    NORMAL(0),
    SMS_ONLY(1);

    companion object {
        private val map: Map<Int, CommandSendType> = entries.associateBy { it.value }
        fun from(value: Int): CommandSendType? {
            return map[value]
        }
    }
}
