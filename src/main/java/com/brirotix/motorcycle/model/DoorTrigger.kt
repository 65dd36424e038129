/*
 * Maps the two door trigger polarities to integer codes 0 and 1.
 */
package com.brirotix.motorcycle.model

enum class DoorTrigger(var value: Int) {
    NEGATIVE(0),
    POSITIVE(1),;

    companion object {
        private val map = entries.associateBy(DoorTrigger::value)
        /**
         * Returns null for any code other than 0 or 1.
         */
        fun from(value: Int) = map[value]
    }

}
