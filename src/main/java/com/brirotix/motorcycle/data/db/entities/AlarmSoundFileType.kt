package com.brirotix.motorcycle.data.db.entities

enum class AlarmSoundFileType(val value: Int) { // IMPORTANT: do not change the values (== database values!)!
    DEFAULT(0),
    USER_SELECT(1);

    companion object {
        /**
         * The lookup is keyed by the stored int, so each value must stay unique across entries.
         */
        private val map: Map<Int, AlarmSoundFileType> =
            AlarmSoundFileType.entries.associateBy(AlarmSoundFileType::value)
        /**
         * Returns null for an unknown stored value rather than falling back to DEFAULT.
         */
        fun from(value: Int): AlarmSoundFileType? = map[value]
    }
}
