/*
 * Lets the web layer write to the Android system log. Each call reads a message, tag and level
 * with defaults, routes to the matching Log method, and resolves with no data.
 */
package com.brirotix.motorcycle.plugin;

import android.util.Log;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "NativeLogger")
public class NativeLoggerPlugin extends Plugin {
    @PluginMethod
    public void log(PluginCall call) {
        String message = call.getString("message", "");
        String tag = call.getString("tag", "NativeLogger");
        String level = call.getString("level", "debug");

        // Any level other than info, warn or error, including a misspelled one, falls through to
        // debug.
        switch (level) {
            case "info":
                Log.i(tag, message);
                break;
            case "warn":
                Log.w(tag, message);
                break;
            case "error":
                Log.e(tag, message);
                break;
            case "debug":
            default:
                Log.d(tag, message);
        }

        call.resolve();
    }
}
