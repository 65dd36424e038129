package com.brirotix.motorcycle;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The runtime permissions the old Java screens need: trackers are reached by SMS. */
public class PermissionHelper {
    public static final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};
    public static final String[] requiredPermissions = PERMISSIONS;

    /** True when all are granted; otherwise asks for them (the answer comes with requestCode). */
    public static boolean checkPermissions(String[] permissions, Activity activity, int requestCode) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, activity, requestCode);
                return false;
            }
        return true;
    }

    public static void requestPermissions(String[] permissions, Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
