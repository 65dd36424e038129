/*
 * Sends text by SMS after normalising the phone number: send cleans the number with
 * getValidDialNo, splits the text into parts and sends them as one multipart message without sent
 * or delivery intents.
 */
package com.brirotix.motorcycle.service.sms;

import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SmsSender {


    private static final String TAG = "SmsSender";

   public static void send(String data, String phone)
    {
        try{
            String no = getValidDialNo(phone);
            // Empty text, or a number rejected by getValidDialNo, ends here with only a log entry.
            if (no == null || data.length()<1 || no.length()<11)
           {
                Log.e(TAG, "Invalid data or phone number");
                return;
            }
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(data);
            smsManager.sendMultipartTextMessage(no, null, parts, null, null);
            Log.d(TAG, "SMS sent directly: " + no + " -> " + data);

        } catch (Exception e)
        {
            Log.e(TAG, "SMS failed: "+e.getMessage());
        }
    }

    /**
     * Strips every non-digit and returns the result only if at least 11 digits remain and they
     * start with 09. A null input throws inside the try and also yields null.
     */
    public static String getValidDialNo(String input) {
        try {
            String no = input.trim();
            no = no.replaceAll("[^0-9]", "");

            if (no.length() >= 11 && no.startsWith("09")) {
                return no;
            }

        } catch (Exception e) {
        }

        return null;
    }

}
