/*
 * When the boot-completed broadcast arrives, it sets the Crashlytics keys and then starts
 * PacketHelperService. A failure to start the service is logged and reported to Crashlytics
 * instead of escaping the receiver.
 */
package com.brirotix.motorcycle.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirotix.motorcycle.SarvApplication;

public class BootReceiver extends BroadcastReceiver {
    String tag = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d(tag, "BootReceiver.onReceive() had been called");
            SarvApplication.setCrashlyticsKeys(context);
            try {
                Intent packService = new Intent(context, PacketHelperService.class);
                context.startService(packService);
            } catch (Exception e) {
                Log.e(tag, "Exception on start service: " + e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
