/*
 * A process-wide shared flow that carries received SMS messages to collectors such as the
 * foreground service.
 */
package com.brirotix.motorcycle

import kotlinx.coroutines.flow.MutableSharedFlow

object SmsEventManager {
    val smsReceivedFlow = MutableSharedFlow<SmsMsg>()
}
