/*
 * Passes a value downstream only when windowDuration ms have passed since the last value that went
 * through, and drops the others without delaying them.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * lastEmissionTime is a shared mutable holder, so collectors given the same holder share one
 * window.
 */
internal class ThrottleFirstCollector<T>(
    private val lastEmissionTime: Ref.LongRef,
    private val windowDuration: Long,
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastEmissionTime.element >= windowDuration) {
            lastEmissionTime.element = currentTimeMillis
            downstream.emit(value)
        }
    }
}
