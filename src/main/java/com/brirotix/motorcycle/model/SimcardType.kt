/*
 * SIM operators keyed by integer code, each with its credit USSD string; `from` returns null for
 * unknown codes.
 */
package com.brirotix.motorcycle.model

enum class SimcardType(var value: Int, var creditUssdCode: String) {
    HAMRAH_AVVAL(1, "*140*11#"),
    IRANCELL(2, "*141*1#");

    companion object {
        private val map = entries.associateBy(SimcardType::value)
        fun from(value: Int) = map[value]
    }

}
