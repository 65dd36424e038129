/*
 * Maps integer vehicle type codes 1 to 5 to enum entries and back, using a lookup table built
 * once.
 */
package com.brirotix.motorcycle.data.remote.apiModels

enum class VehicleType(val value: Int) {
    Savari(1),
    Vanet(2),
    MotorCyclet(3),
    Kamionet(4),
    Kamion(5);

    companion object {
        private val map: Map<Int, VehicleType> = entries.associateBy { it.value }

        /**
         * Returns null for a code with no entry, such as 0 or 6.
         */
        fun from(value: Int): VehicleType? {
            return map[value]
        }
    }
}
