/*
 * Holds SmsViewModel's fully qualified name as the lazy key name for the binds-module entry.
 */
package com.brirotix.motorcycle.viewmodel;

public final class SmsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    // Fields
    public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.SmsViewModel";
    static SmsViewModel keepFieldType;
}
