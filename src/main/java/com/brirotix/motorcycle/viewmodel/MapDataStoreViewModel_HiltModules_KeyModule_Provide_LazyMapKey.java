/*
 * Records MapDataStoreViewModel's fully qualified name as a lazy map key name, next to a field
 * typed to that class.
 */
package com.brirotix.motorcycle.viewmodel;

public final class MapDataStoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    // Fields
    public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel";
    static MapDataStoreViewModel keepFieldType;
}
