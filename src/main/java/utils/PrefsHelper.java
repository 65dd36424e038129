/*
 * Reads and writes typed values in the default SharedPreferences of the Context passed in, and
 * every getter and setter goes through prefs, so they all share one store. Writes use apply, which
 * updates the in-memory map at once and saves to disk in the background, so a read right after a
 * write sees the new value. getPref, setString, put and the save overloads only forward to the
 * typed methods.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The old Java screens' settings: one SharedPreferences file (the app's default one), keys are
 * PrefKey names or plain strings.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        // The store is looked up again on each call, and the framework caches the
        // SharedPreferences instance for each file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String def) {
        // If the key was saved with another type, this throws ClassCastException instead of
        // returning def, and the same holds for getInt, getLong and getBoolean.
        return prefs(context).getString(key, def);
    }

    public static String getPref(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        setInt(context, key, value);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void save(Context context, String key, int value) {
        setInt(context, key, value);
    }
}
