/*
 * Maps codes to device types with display names; unknown codes give null.
 */
package com.brirotix.motorcycle.model

/**
 * Display names repeat, as F150 and FaF150 both show "F150", and code 2 has no entry.
 */
enum class DeviceType(val value:Int, val nameToShow:String ) {
    F100 (0,"F100"),
    F100R(1,"F100-R"),
    F150(3,"F150"),
    F150A100(4,"F150+A100"),
    B60(5,"B60"),
    M8(6,"M8"),
    FaF150(7,"F150"),
    FaF150A100(8,"F150+A100"),
    T100(9,"T100"),
    FaB60(10,"B60"),
    T60(11,"T60"),
    D64(101,"D64"),
    D86(102,"D86");
    companion object {
        private val map = entries.associateBy(DeviceType::value)
        fun from(value: Int) = map[value]
    }
}
