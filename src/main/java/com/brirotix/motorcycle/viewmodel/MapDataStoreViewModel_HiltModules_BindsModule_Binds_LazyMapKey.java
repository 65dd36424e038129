/*
 * Holds the fully qualified MapDataStoreViewModel class name that serves as the lazy map key in
 * BindsModule's binding.
 */
package com.brirotix.motorcycle.viewmodel;

public final class MapDataStoreViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel";

  static MapDataStoreViewModel keepFieldType;
}
