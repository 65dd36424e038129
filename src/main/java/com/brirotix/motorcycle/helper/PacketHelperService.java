/*
 * A started and bindable service that only logs its lifecycle callbacks and hands bound clients
 * itself through LocalBinder. The shown code keeps no state and starts no work of its own.
 */
package com.brirotix.motorcycle.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class PacketHelperService extends Service {
    IBinder binder = new LocalBinder();

    @Override
    public void onRebind(Intent intent) {
        Log.e("PacketHelperService", "_onRebind");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("PacketHelperService", "_onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("PacketHelperService", "_onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("PacketHelperService", "_onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("PacketHelperService", "_onDestroy");
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public PacketHelperService getService() {
            return PacketHelperService.this;
        }
    }

}
