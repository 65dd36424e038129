/*
 * Sensor sensitivity levels coded 1 to 3; `from` returns null for any other code, including 0.
 */
package com.brirotix.motorcycle.model

enum class SensorLevel(val value: Int) {
    LOW(1),
    MEDIUM(2),
    HIGH(3),;

    companion object {
        private val map = entries.associateBy(SensorLevel::value)
        fun from(value: Int) = map[value]
    }
}
