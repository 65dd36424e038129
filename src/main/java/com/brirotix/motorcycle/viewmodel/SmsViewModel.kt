/*
 * Copies every SMS from the shared event manager's flow into three separate state flows, so
 * command responses, one-time codes and alarms can each be read and cleared on their own. Sending
 * is passed straight to the repository.
 */
package com.brirotix.motorcycle.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirotix.motorcycle.SmsEventManager
import com.brirotix.motorcycle.SmsMsg
import com.brirotix.motorcycle.repository.SmsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class SmsViewModel @Inject constructor(
    private val smsRepository: SmsRepository
) : ViewModel(
) {
    private val TAG = "SmsViewModel"

    /**
     * All three flows get the same message, and a consumer clears only the one it handled through
     * resetSmsMessage.
     */
    var commandRespSmsMessage = MutableStateFlow<SmsMsg?>(null)
    var otpSmsMessage = MutableStateFlow<SmsMsg?>(null)
    var alarmSmsMessage = MutableStateFlow<SmsMsg?>(null)


    init {
        // Launch in ViewModelScope and subscribe all SmsStates
        viewModelScope.launch {
            // collectLatest would cancel an unfinished handler when a newer message arrives. This
            // block does not suspend, so each message is written in full.
            SmsEventManager.smsReceivedFlow.collectLatest { smsMsg ->
                Log.d(TAG, "SMS received: number:" + smsMsg.senderNumber)
                commandRespSmsMessage.value = smsMsg
                otpSmsMessage.value = smsMsg
                alarmSmsMessage.value = smsMsg
            }
        }

    }

    // Clears the given SMS state if it holds a message
    fun resetSmsMessage(smsMessage: MutableStateFlow<SmsMsg?>) {
        if (smsMessage.value != null)
            smsMessage.value = null
    }

    fun sendSms(phoneNumber: String, message: String) {
        smsRepository.sendSms(phoneNumber, message)
    }
}
