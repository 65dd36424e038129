package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.widget.Toast;

import com.brirotix.motorcycle.R;
import com.brirotix.motorcycle.models.Device;

/** Tells the user which device is now the active one. */
public class DeviceHelper {
    public static void notifyActiveDevice(Context context, Device device) {
        Toast.makeText(context, context.getString(R.string.active_device_is, device.getName()), Toast.LENGTH_LONG).show();
    }
}
