/*
 * Broadcasts received SMS data to current collectors through one process-wide shared flow.
 */
package com.brirotix.motorcycle.service.sms

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object SmsEventManager {
    /**
     * Without replay, late collectors miss earlier messages; eight buffered slots keep emit from
     * suspending on slow collectors.
     */
    private val _smsReceivedFlow = MutableSharedFlow<SmsData>(extraBufferCapacity = 8)
    val smsReceivedFlow: SharedFlow<SmsData> = _smsReceivedFlow.asSharedFlow()
    
    suspend fun notify(smsData: SmsData) {
        _smsReceivedFlow.emit(smsData)
    }
}
