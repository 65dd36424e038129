/*
 * Handles incoming-SMS broadcasts by rebuilding the messages from the "pdus" extra, joining
 * multipart bodies and rewriting a "+98" sender prefix as "0". It then looks up the sender in the
 * device store. A known device's helper handles the text, and the helper is created first if
 * absent. Text from an unknown sender goes to DialogHelper.parseMessage with a null device.
 * Exceptions during handling are logged, not rethrown.
 */
package com.brirotix.motorcycle.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.brirotix.motorcycle.SarvApplication;
import com.brirotix.motorcycle.models.Device;

public class SMSReceiver extends BroadcastReceiver {

    private Device device;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null &&
                "android.provider.Telephony.SMS_RECEIVED".compareToIgnoreCase(intent.getAction()) == 0) {
            Object[] pduArray = (Object[]) intent.getExtras().get("pdus");
            SmsMessage[] messages = new SmsMessage[pduArray.length];
            for (int i = 0; i < pduArray.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pduArray[i]);
            }
            // Only the first part is checked for being a status report and used for the sender
            // address; a status report ends handling.
            SmsMessage sms = messages[0];
            if (sms.isStatusReportMessage())
                return;
            try {
                String body;
                // A single part, or a replace message, uses the first part's display body.
                // Otherwise the bodies of all parts are concatenated in order.
                if (messages.length == 1 || sms.isReplace()) {
                    body = sms.getDisplayMessageBody();
                } else {
                    StringBuilder bodyText = new StringBuilder();
                    for (int i = 0; i < messages.length; i++) {
                        bodyText.append(messages[i].getMessageBody());
                    }
                    body = bodyText.toString();
                }

                String phoneNumber = sms.getOriginatingAddress();

                // For example, "+98XXXXXXXXXX" becomes "0XXXXXXXXXX" before the device lookup;
                // senders without that prefix are looked up unchanged.
                if (phoneNumber != null && phoneNumber.startsWith("+98"))
                    phoneNumber = phoneNumber.replace("+98", "0");

                device = SarvApplication.getDeviceStore().findDeviceByPhone(phoneNumber);
                if (device == null) {
                    DialogHelper.parseMessage(context.getApplicationContext(), body, null, device);
                } else {
                    if (device.getHelper() == null)
                        device.setHelper();

                    device.getHelper().handleMessage(context.getApplicationContext(), body, null, device);
                }
            } catch (Exception e) {
                Log.e("SMSReceiver", "Failed to handle incoming SMS", e);
            }
        }
    }
}
