/*
 * Turns an incoming SMS broadcast intent into parsed messages and sends outgoing text through the
 * platform SmsManager. sendSms first passes the number to the top-level getValidDialNo, which
 * reduces the input to ten digits starting with 9 or returns null, then adds a leading "0" before
 * sending; on null the send is skipped without logging.
 */
package com.brirotix.motorcycle.repository

import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import android.telephony.SmsMessage
import android.util.Log
import javax.inject.Inject

class SmsRepository@Inject constructor(private val context: Context) {
    private val TAG="SmsRepository"
    companion object {
        private const val ACTION = "android.provider.Telephony.SMS_RECEIVED"
    }


    fun receiveSms(intent: Intent):List<SmsMessage>?
    {   // get sms object
        if (intent.action != null) {
            // The match ignores case, so an intent with any other action returns null.
            if (intent.action!!.compareTo(ACTION, true) == 0) {
                val bundle = intent.extras
                if (bundle != null){
                    val pdus = bundle["pdus"] as Array<*>
                    val messages = ArrayList<SmsMessage>(pdus.size)
                    // Each element of the PDU array becomes one SmsMessage, in array order.
                    for (pdu in pdus) {
                        val smsMessage = SmsMessage.createFromPdu(pdu as ByteArray)
                        messages.add(smsMessage)
                    }
                    return messages
                }
            }
        }
        return null
    }

    fun sendSms(phoneNumber: String, message: String) {
        try {
            val phone = getValidDialNo(phoneNumber)
            if (phone != null) {

                // For example, "9123456789" becomes "09123456789".
                val formattedPhoneNumber = "0$phone"
                if (message.isEmpty()) {
                    return
                }

                val smsMgr = SmsManager.getDefault()

                Log.d(TAG,"SMS sent: number:" + formattedPhoneNumber + " ----> text: " + message)
                // divideMessage splits text longer than one SMS segment into parts, and the null
                // intents mean no sent or delivery status comes back.
                val parts = smsMgr.divideMessage(message)
                smsMgr.sendMultipartTextMessage(
                    formattedPhoneNumber, null,
                    parts, null, null
                )
            }

        } catch (ex: Exception) {
            // Failures are only logged, and the caller gets no result either way.
            Log.e(TAG, "sms " + ex.message)
        }

    }
}



fun getValidDialNo(SMSDialNoRaw:String):String?{
    try{
        var res = SMSDialNoRaw
        var startIndex = 0
        var endLength = res.length - 1
        var charFound = false
        // Walks inward from both ends, dropping characters at or below space as String.trim does,
        // and stops at the first other character from each side.
        while (startIndex <= endLength) {
            val ind = if (charFound) endLength else startIndex
            val isWhiteSpace = res[ind].code <= ' '.code
            if (!charFound) {
                if (!isWhiteSpace)
                    charFound = true
                else
                    startIndex++
            } else {
                if (isWhiteSpace)
                    endLength--
                else
                    break
            }
        }
        // get trimm string
        res = res.subSequence(startIndex, endLength + 1).toString()
        res = res.filter { char -> char.isDigit() }
        // unless already 10 digits starting with 9, skip a leading digit so a country prefix starting with 9 is dropped
        res = if (res.length == 10 && res.startsWith("9")) res else res.substring(res.indexOf("9", 1))
        if (res.length != 10 || !res.startsWith("9")) {
            return null
        }
        return res
    }catch (e:Exception){
        return null
    }

}
