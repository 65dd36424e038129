/*
 * Holds SmsViewModel's fully qualified name as the lazy key name for the key-module entry.
 */
package com.brirotix.motorcycle.viewmodel;

public final class SmsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    // Fields
    public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.SmsViewModel";
    static SmsViewModel keepFieldType;
}
