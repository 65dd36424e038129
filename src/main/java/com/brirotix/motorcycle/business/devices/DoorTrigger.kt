/*
 * Maps door-trigger polarity to integer codes; from() returns null for any other code.
 */
package com.brirotix.motorcycle.business.devices

enum class DoorTrigger(var value: Int) {
    NEGATIVE(0),
    POSITIVE(1);

    companion object {
        private val map = DoorTrigger.values().associateBy(DoorTrigger::value)
        fun from(value: Int) = map[value]
    }
}
