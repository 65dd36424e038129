/*
 * Sets up process-wide state when the app starts: the shared device store, a default map type, the
 * selected device's helper, Crashlytics keys, the packet helper service and periodic work.
 * onCreate creates the device store before anything reads it, so the static getters return null
 * until then. A main-thread handler checks the TCP connection a few seconds after start and then
 * once a minute. It starts the connection when the network is up, the connection is down and the
 * connection policy allows it. The service is both started and bound, and the binding callbacks
 * record the service object and whether it is bound.
 */
package com.brirotix.motorcycle;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirotix.motorcycle.helper.AppBase;
import com.brirotix.motorcycle.helper.PacketHelperService;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;

import connection.ConnectionPolicy;
import connection.ConnectionState;
import tcp.PeriodicWorkManager;
import tcp.TcpWorkManager;
import util.NetworkUtils;
import utils.PrefsHelper;

public class SarvApplication extends Application {
    String logTag = getClass().getName();
    /**
     * Assigned in onCreate; getDeviceStore and getInstance both return this same object.
     */
    private static AppBase appState;
    PacketHelperService mService;
    boolean mBound = false;

    private Handler handler;
    private Runnable tcpCheckRunnable;

    /**
     * Checks whether a device other than the given one already uses this name.
     * With no device given, any device with this name counts.
     */
    public static boolean isDeviceNameTaken(Device device, String deviceName) {
        ArrayList<Device> devices = SarvApplication.getDeviceStore().getDevices();
        if (device != null) {
            for (Device dev : devices) {
                if (dev.getName().equalsIgnoreCase(deviceName) && !dev.getImei().equalsIgnoreCase(device.getImei()))
                    return true;
            }
        } else {
            for (Device dev : devices) {
                if (dev.getName().equalsIgnoreCase(deviceName))
                    return true;
            }
        }
        return false;
    }

    public static AppBase getDeviceStore() {
        return appState;
    }

    public static AppBase getInstance() {
        return appState;
    }
    public static boolean isPlayServicesAvailable(Context context)
    {
        // 0 is the success code from Google Play services, so any other status, such as missing or
        // outdated, returns false.
        int isItAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return isItAvailable == 0;
    }


    /**
     * Sets Crashlytics keys to be logged with errors.
     *
     * @param context To read required preferences for keys.
     */
    public static void setCrashlyticsKeys(Context context) {
        // Missing preferences are sent as empty strings, and the client id also becomes the
        // Crashlytics user id.
        final String sAndroidId = PrefsHelper.getString(context, PrefKey.clientId.name(), "");
        final String sClientNo = PrefsHelper.getString(context, PrefKey.mainUserNo.name(), "");
        final String sClientDesc = PrefsHelper.getString(context, PrefKey.clientDesc.name(), "");

        // Custom keys for Crashlytics
        final CustomKeysAndValues keyValues = new CustomKeysAndValues.Builder()
                .putString("clientId", sAndroidId)
                .putString("mainUserNo", sClientNo)
                .putString("clientDesc", sClientDesc)
                .build();

        // Send the custom keys to Crashlytics
        FirebaseCrashlytics.getInstance().setCustomKeys(keyValues);
        FirebaseCrashlytics.getInstance().setUserId(sAndroidId);
    }

    @Override
    public void onCreate() {
        Log.d(logTag, "SarvApplication.onCreate() is called");
        super.onCreate();

        appState = AppBase.getInstance(this);

        // The map type is chosen only while the stored value reads 0, the default when unset.
        // Google Maps is picked when Play services are present and no custom map URL is stored,
        // otherwise OSM.
        if (PrefsHelper.getInt(this, PrefKey.MapType.name(), 0) == 0) {
            String serverUrl = PrefsHelper.getString(this, PrefKey.mapUrl.name(), "");

            if (isPlayServicesAvailable(this) && serverUrl.equalsIgnoreCase("")) {
                PrefsHelper.setInt(this, PrefKey.MapType.name(), MapSettingActivity.MapType.googleMap.getValue());
                Log.d("LoginActivity:", "SharedPrefHelper.MapType.set:googleMap, mapUrl:" + serverUrl);
            } else {
                PrefsHelper.setInt(this, PrefKey.MapType.name(), MapSettingActivity.MapType.osm.getValue());
                Log.d("LoginActivity:", "SharedPrefHelper.MapType.set:osm, mapUrl:" + serverUrl);
            }
        }

        // Devices are loaded before the selected one is read. Its helper is then created and
        // initialised with the application context.
        getDeviceStore().load();
        Device spot = getDeviceStore().getSelectedDevice();
        if (spot != null) {
            spot.setHelper();
            spot.getHelper().initialize(this);
        }

        // Created on the main thread in onCreate, so the runnable below runs on the main looper.
        handler = new Handler();

        tcpCheckRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "tcpRunnable():check for tcp connection(every 60s)");

                if (NetworkUtils.isOnline(getApplicationContext()) && !ConnectionState.isConnected()) {
                    Context context = getApplicationContext();
                    if (ConnectionPolicy.shouldConnect(context))
                        TcpWorkManager.start(context);
                }
                // Clearing every pending message first leaves at most one scheduled check. The
                // first run comes 3000 ms after start, later ones every 60000 ms.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(tcpCheckRunnable, 60000);
            }
        };
        handler.postDelayed(tcpCheckRunnable, 3000);

        setCrashlyticsKeys(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), PacketHelperService.class);

        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        String brand = android.os.Build.BRAND.toLowerCase();
        // Start and bind sit in separate try blocks, so a failure to start still lets the bind be
        // attempted. Both failures are logged and sent to Crashlytics.
        try {
            startService(intent);
        } catch (Exception e) {
            Log.e(logTag, "Exception on start service: " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {
            Log.e(logTag, "Exception on bind service: " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        PeriodicWorkManager.schedule(getApplicationContext());

    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(logTag, "_onServiceConnected");
            // Only the service's own LocalBinder is used: a host that binds no real service (the
            // test host hands a null binder) leaves mService unset.
            if (!(service instanceof PacketHelperService.LocalBinder))
                return;
            PacketHelperService.LocalBinder binder = (PacketHelperService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.e(logTag, "_onServiceDisconnected");
            // Only the flag is reset; mService keeps the last service reference.
            mBound = false;
        }
    };
}
