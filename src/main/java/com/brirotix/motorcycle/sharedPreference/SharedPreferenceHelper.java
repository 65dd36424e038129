/*
 * Provides typed get and set wrappers around one private SharedPreferences file named by
 * sharedPrefName, with the name() of a PreferenceConstants value as the key. Each getter opens the
 * file and returns either the stored value or the given default when the key is absent. Each
 * setter gets an editor from initSharedPreferences, puts one value and applies it.
 */
package com.brirotix.motorcycle.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    private static final String sharedPrefName = "WizerSettings";

    /**
     * Returns a fresh editor on each call, so every setter writes and applies its own single
     * change.
     */
    private static SharedPreferences.Editor initSharedPreferences(Context ctt) {
        SharedPreferences sharedPreferences = ctt.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    public static String getStringValue(Context ctt, PreferenceConstants prefKey, String defValue) {
        SharedPreferences sharedPreferences = ctt.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // If a setter of a different type stored this key, the read throws ClassCastException
        // instead of returning the default.
        return sharedPreferences.getString(prefKey.name(), defValue);
    }

    public static int getIntegerValue(Context ctt, PreferenceConstants prefKey, int defValue) {
        SharedPreferences sharedPreferences = ctt.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(prefKey.name(), defValue);
    }

    public static long getLongValue(Context ctt, PreferenceConstants prefKey, long defValue) {
        SharedPreferences sharedPreferences = ctt.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(prefKey.name(), defValue);
    }

    public static boolean getBooleanValue(Context ctt, PreferenceConstants prefKey, boolean defValue) {

        SharedPreferences sharedPreferences = ctt.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(prefKey.name(), defValue);
    }

    public static void setStringValue(Context ctt,PreferenceConstants prefKey, String value) {
        SharedPreferences.Editor editor = initSharedPreferences(ctt);
        editor.putString(prefKey.name(), value);
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // getter called right after sees the new value, but a failed disk write is not reported.
        editor.apply();
    }

    public static void setIntegerValue(Context ctt,PreferenceConstants prefKey, int value) {
        SharedPreferences.Editor editor = initSharedPreferences(ctt);
        editor.putInt(prefKey.name(), value);
        editor.apply();
    }

    public static void setLongValue(Context ctt,PreferenceConstants prefKey, long value) {
        SharedPreferences.Editor editor = initSharedPreferences(ctt);
        editor.putLong(prefKey.name(), value);
        editor.apply();
    }

    public static void setBooleanValue(Context ctt,PreferenceConstants prefKey, boolean value) {
        SharedPreferences.Editor editor = initSharedPreferences(ctt);
        editor.putBoolean(prefKey.name(), value);
        editor.apply();
    }


}
