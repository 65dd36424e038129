/*
 * Maps codes 0 and 1 to OFF and ON; any other code gives null.
 */
package com.brirotix.motorcycle.model

enum class AccStatus(val value: Int) {
    OFF(0),
    ON(1);
    companion object {
        private val map = AccStatus.entries.associateBy(AccStatus::value)
        fun from(value: Int) = map[value]
    }
}
