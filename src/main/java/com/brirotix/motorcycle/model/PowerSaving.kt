/*
 * Power saving modes, each with a code and a separate UI order; `from` looks up by code only.
 */
package com.brirotix.motorcycle.model

/**
 * uiOrder puts SEMI_OPTIMIZED (1) between NORMAL (0) and OPTIMIZED (2), unlike the code order.
 */
enum class PowerSaving(var value: Int, var uiOrder: Int) {
    NORMAL(0, 0),
    OPTIMIZED(1, 2),
    SEMI_OPTIMIZED(2, 1);

    companion object {
        private val map = entries.associateBy(PowerSaving::value)
        fun from(value: Int) = map[value]
    }

}
