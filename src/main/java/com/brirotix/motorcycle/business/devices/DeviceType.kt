/*
 * Lists device models by integer code, each with a display label and a flag saying whether it can
 * be picked in configuration; from() finds a model by its code.
 */
package com.brirotix.motorcycle.business.devices

enum class DeviceType(
    val value: Int,
    val nameToShow: String,
    val isAvailbleInConfiguration: Boolean
) {
    UNKNOWN(-1, "", false),
    F100(0, "F100", false),
    F100R(1, "F100-R", true),
    F150(3, "F150", true),
    F150A100(4, "F150+A100", true),
    B60(5, "B60", true),
    M8(6, "M8", true),
    FaF150(7, "F150", false),
    FaF150A100(8, "F150+A100", false),
    T100(9, "T100", true),
    FaB60(10, "B60", false),
    ;

    companion object {
        private val map = DeviceType.values().associateBy(DeviceType::value)
        /**
         * A code with no entry, such as 2, returns null rather than UNKNOWN.
         */
        fun from(value: Int) = map[value]
    }
}
