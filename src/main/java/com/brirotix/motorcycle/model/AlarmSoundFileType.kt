/*
 * Maps codes 0 and 1 to DEFAULT and USER_SELECT; from returns null for any other code.
 */
package com.brirotix.motorcycle.model

enum class AlarmSoundFileType(val value: Int) {
    DEFAULT(0),
    USER_SELECT(1);

    companion object {
        private val map = AlarmSoundFileType.entries.associateBy(AlarmSoundFileType::value)
        fun from(value: Int) = map[value]
    }
}
