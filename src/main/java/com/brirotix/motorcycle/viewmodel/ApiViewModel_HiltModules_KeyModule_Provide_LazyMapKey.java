/*
 * Holds the fully qualified ApiViewModel class name that serves as the lazy map key for
 * KeyModule's key-set entry.
 */
package com.brirotix.motorcycle.viewmodel;

public final class ApiViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.ApiViewModel";

  static ApiViewModel keepFieldType;
}
