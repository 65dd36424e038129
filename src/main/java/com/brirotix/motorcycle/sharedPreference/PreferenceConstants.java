package com.brirotix.motorcycle.sharedPreference;

/**
 * Each name() is the stored key, so renaming a constant loses its saved value.
 */
public enum PreferenceConstants {
    SMS_PERMISSION_FIRST_CHECK                  ,           // بررسي دسترسي پيامک برای اولین بار اپ
    NOTIFICATION_PERMISSION_FIRST_CHECK         ,           // بررسي دسترسي نوتیفیکیشن برای اولین بار اپ
    STORAGE_PERMISSION_FIRST_CHECK              ,           // بررسي دسترسي حافظه برای اولین بار اپ
    LOCATION_PERMISSION_FIRST_CHECK                         // بررسي دسترسي لوکیشن برای اولین بار اپ

}
