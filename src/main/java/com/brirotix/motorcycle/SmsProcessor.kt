/*
 * Turns an SMS broadcast intent into an SmsMsg, or null when there is nothing to deliver.
 * SmsRepository parses the intent into message parts. Status reports, parse failures and a missing
 * sender all end in null. The body comes from the first part alone, or from all parts joined in
 * order. The sender is matched against Constants.SERVER_CENTER_NUMBERS; a sender that does not
 * match has a leading "+98" or "0098" replaced by "0", while a matching sender is kept exactly as
 * received.
 */
package com.brirotix.motorcycle

import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.brirotix.motorcycle.business.Constants
import com.brirotix.motorcycle.repository.SmsRepository

class SmsProcessor(private val context: Context) {
    private val TAG = "SmsProcessor"

    fun processSms(intent: Intent): SmsMsg? {
        val repository = SmsRepository(context.applicationContext as App)
        return repository.receiveSms(intent)?.let { smsList ->
            if (smsList[0].isStatusReportMessage) {
                return null
            }
            val msgBody = try {
                when {
                    // A replace message or a single part uses the first part's body; otherwise
                    // parts are joined with no separator, so "Hel" + "lo" gives "Hello".
                    smsList.size == 1 || smsList[0].isReplace -> smsList[0].messageBody
                    else -> smsList.joinToString(separator = "") { extractMessageBody(it) }
                }
            } catch (exp: Exception) {
                // Any failure while reading the bodies is recorded and logged, and the caller gets
                // null instead of an exception.
                Firebase.crashlytics.recordException(exp)
                Log.e(TAG, "Error receiving SMS", exp)
                return null
            }
            val serverNo = smsList[0].originatingAddress
                ?: return null
            val isServerSms = isServerCenterNumber(serverNo)
            // Non-server senders get their international prefix turned into the local "0" form
            val normalizedServerNo = if (!isServerSms) {
                if (serverNo.startsWith("+98")) {
                    "0" + serverNo.removePrefix("+98")
                } else if (serverNo.startsWith("0098")) {
                    "0" + serverNo.removePrefix("0098")
                } else {
                    serverNo
                }
            } else serverNo

            SmsMsg(isCenterNum = isServerSms, senderNumber = normalizedServerNo, txtBody = msgBody)
        }
    }

    private fun isServerCenterNumber(address: String): Boolean {
        val localPart = when {
            address.startsWith("+98") -> address.removePrefix("+98")
            address.startsWith("0098") -> address.removePrefix("0098")
            else -> address
        }
        // Both the raw and the prefix-stripped form are compared, so "+98" followed by a listed
        // entry matches that entry.
        return Constants.SERVER_CENTER_NUMBERS.any { it == address || it == localPart }
    }

    private fun extractMessageBody(it: SmsMessage): CharSequence {
        return it.messageBody
    }
}
