package com.brirotix.motorcycle.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.brirotix.motorcycle.business.commonHelper.GeneralKt;

import utils.HashUtils;
import utils.PrefsHelper;

/** Facts about this phone and the client it registers as, for the old Java screens. */
public class DeviceInfo {
    /** Credit of a device whose credit the server has not told yet. */
    public static final int UNKNOWN_CREDIT = -1;
    public static final int CREDIT_UNKNOWN = UNKNOWN_CREDIT;
    public static final int DEFAULT_CREDIT = UNKNOWN_CREDIT;
    /** Days from which a credit counts as permanent. */
    public static final int UNLIMITED_CREDIT = 100000;

    /** The phone has a fingerprint sensor but no other biometric: screens speak of fingerprint only. */
    public static boolean HAS_FINGERPRINT;
    public static boolean useFingerprint;
    public static boolean fingerprintOnly;

    /** Set when the login screen is opened from an alarm notification. */
    public static String notificationLocation = "";
    public static String notificationImei = "";
    public static boolean fromNotification;

    public static void initialize() {
        HAS_FINGERPRINT = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        useFingerprint = HAS_FINGERPRINT;
        fingerprintOnly = HAS_FINGERPRINT;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getApiLevel() {
        return getSdkVersion();
    }

    /** The number this client proves itself with when it registers: derived from its id and user number. */
    public static int getClientCode(String clientId, String userNo) {
        return Integer.parseInt(HashUtils.hash(clientId + userNo).substring(0, 6), 16);
    }

    public static boolean isValidNumber(String number) {
        return GeneralKt.isValidMobileNumber(number);
    }

    public static boolean isValidPhoneNumber(String number) {
        return isValidNumber(number);
    }

    public static void hideKeyboard(Activity activity) {
        HashUtils.hideKeyboard(activity);
    }

    /** Forgets the device being added, so its registration starts over. */
    public static void resetDevice(Context context) {
        PrefsHelper.putString(context, PrefKey.cfgDeviceNumber.name(), "");
        PrefsHelper.putLong(context, PrefKey.registerStartTime.name(), 0);
    }
}
