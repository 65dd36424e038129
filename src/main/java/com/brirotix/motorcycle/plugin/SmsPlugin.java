/*
 * Bridges SMS sending and native events to the web layer. sendSms checks its arguments and the
 * SEND_SMS permission before handing off to SmsSender. The static notify methods let other native
 * code push smsReceived and alarmRaised events to JavaScript listeners through the most recently
 * loaded plugin instance.
 */
package com.brirotix.motorcycle.plugin;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.brirotix.motorcycle.service.sms.SmsSender;

@CapacitorPlugin(name = "SmsPlugin")
public class SmsPlugin extends Plugin {
    /**
     * Set in load. Until then, the static notify methods drop their events without any error.
     */
    private static SmsPlugin instance;

    public static void notifySmsReceived(String from, String body, long timestamp) {
        if (instance != null) {
            JSObject data = new JSObject();
            data.put("from", from);
            data.put("body", body);
            data.put("timestamp", timestamp);
            instance.notifyListeners("smsReceived", data);
        }
    }

    @Override
    public void load() {
        // Capacitor calls load when it registers the plugin, after which the notify calls reach
        // listeners.
        instance = this;
    }

    @PluginMethod
    public void sendSms(PluginCall call) {
        String phoneNo = call.getString("phoneNo");
        String data = call.getString("data");

        // A missing number or message rejects before any permission check or send.
        if (phoneNo == null || data == null) {
            call.reject("Missing phoneNo or data");
            return;
        }

        if (getContext().checkSelfPermission(android.Manifest.permission.SEND_SMS)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            call.reject("SEND_SMS permission not granted");
            return;
        }

        // Resolves with success true once send returns, without waiting for any delivery report.
        SmsSender.send(data, phoneNo);

        JSObject result = new JSObject();
        result.put("success", true);
        call.resolve(result);
    }

    /**
     * Pushes an alarmRaised event with a title and a message, following the same null-instance
     * rule as notifySmsReceived.
     */
    public static void notifyAlarm(String title, String message) {
        if (instance != null) {
            JSObject data = new JSObject();
            data.put("title", title);
            data.put("message", message);
            instance.notifyListeners("alarmRaised", data);
        }
    }
}
