/*
 * Turns an incoming SMS broadcast into background work. onReceive checks for the SMS-received
 * action and a non-empty "pdus" array, decodes each PDU into an SmsMessage and drops status
 * reports. It then joins the parts into one body and enqueues a one-time SmsWorker request whose
 * input data holds the sender, the body and the time of receipt. Every rejected or failing case
 * just ends the call with nothing enqueued.
 */
package com.brirotix.motorcycle.service.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsReceiver";
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The action is compared ignoring case, and any other broadcast sent to this receiver is
        // ignored.
        if (null == intent || null == intent.getAction()
                || !ACTION.equalsIgnoreCase(intent.getAction())) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        Object pdus[] = (Object[]) bundle.get("pdus");
        if (null == pdus || 0 == pdus.length) {
            return;
        }


        // Get an SmsMessage from each of the PDUs
        final int nbrOfpdus = pdus.length;
        SmsMessage[] messages = new SmsMessage[nbrOfpdus];
        for (int i = 0; i < pdus.length; i++) {
            // Parts keep their array order, which the concatenation below depends on.
            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }


        // Only the first part is checked for being a status report, and it alone supplies the
        // sender for the whole message.
        SmsMessage message = messages[0];
        if (message.isStatusReportMessage()) {
            // Its a status report
            return;
        }

        String sender = message.getOriginatingAddress();
        try {

            String body = null;
            // A single part, or a replace-type first part, uses only the first part's display
            // body. Otherwise the raw bodies of all parts are appended in order, so three parts
            // give part0 + part1 + part2.
            if (1 == nbrOfpdus || message.isReplace()) {
                body = message.getDisplayMessageBody();
            } else {
                // Must Concatenate all messages
                StringBuilder bodyText = new StringBuilder();
                for (int i = 0; i < nbrOfpdus; i++) {
                    bodyText.append(messages[i].getMessageBody());
                }
                body = bodyText.toString();
            }


            Log.d(TAG, "SMS received: " + sender + " -> " + body);

            // Hand the message over to the background worker
            Data data = new Data.Builder()
                    .putString("action", "PROCESS_INCOMING_SMS")
                    .putString("from", sender)
                    .putString("body", body)
                    .putLong("timestamp", System.currentTimeMillis())
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SmsWorker.class)
                    .setInputData(data)
                    .build();
            // If anything in this block throws, such as reading a body or building the request,
            // the exception is only logged below and no work is enqueued.
            WorkManager.getInstance(context).enqueue(request);
        } catch (Exception e) {
            Log.e(TAG, "error/exception: " + e.getMessage());
        }
    }
}
