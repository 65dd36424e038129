/*
 * Pairs each carrier with an integer code and a USSD string; from() returns null for codes not
 * listed.
 */
package com.brirotix.motorcycle.business.devices

enum class SimcardType(var value: Int, var creditUssdCode: String) {
    HAMRAH_AVVAL(1,"*140*11#"),
    IRANCELL(2, "*141*1#");

    companion object {
        private val map = SimcardType.values().associateBy(SimcardType::value)
        fun from(value: Int) = map[value]
    }
}
