/*
 * Maps integer live-state codes to entries, and unknown codes give null.
 */
package com.brirotix.motorcycle.data.db.entities

enum class LiveStatus(var value: Int) {
    PENDING(-1),
    NO_LIVE(0),
    LIVE(1);

    companion object {
        private val map = entries.associateBy(LiveStatus::value)
        fun from(value: Int) = map[value]
    }
}
