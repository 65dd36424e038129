package utils;

import android.content.Context;

/**
 * Security settings of the old Java screens, stored through PrefsHelper under the key's name.
 * SecurityKey and Setting name the same settings.
 */
public class SecurityPrefs {

    public enum SecurityKey {BioAuthentication}

    public enum Setting {BioAuthentication}

    public static String get(Enum<?> key, String def, Context context) {
        return PrefsHelper.getString(context, key.name(), def);
    }

    public static void save(Enum<?> key, String value, Context context) {
        PrefsHelper.putString(context, key.name(), value);
    }

    public static void put(Enum<?> key, String value, Context context) {
        save(key, value, context);
    }
}
