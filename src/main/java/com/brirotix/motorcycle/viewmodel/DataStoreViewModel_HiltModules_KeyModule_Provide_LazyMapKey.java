/*
 * Holds the fully qualified DataStoreViewModel class name that serves as the lazy map key in
 * KeyModule.
 */
package com.brirotix.motorcycle.viewmodel;

public final class DataStoreViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.DataStoreViewModel";

  static DataStoreViewModel keepFieldType;
}
