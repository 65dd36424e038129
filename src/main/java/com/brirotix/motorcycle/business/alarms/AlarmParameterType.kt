/*
 * Tells whether an alarm parameter is an on/off switch or a number.
 */
package com.brirotix.motorcycle.business.alarms

enum class AlarmParameterType(val value: Int) {
    isBoolean(1),
    isNumber(2)
}
