package com.brirotix.motorcycle.data.db.entities

enum class AccStatus(val value: Int) { // IMPORTANT: do not change the values (== database values!)!
    OFF(0),
    ON(1);

    companion object {
        private val map: Map<Int, AccStatus> = AccStatus.entries.associateBy(AccStatus::value)

        /**
         * Returns null for any stored value other than 0 or 1.
         */
        fun from(value: Int): AccStatus? = map[value]
    }
}
