/*
 * Holds the fully qualified ApiViewModel class name that serves as the lazy map key in
 * BindsModule.
 */
package com.brirotix.motorcycle.viewmodel;

public final class ApiViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.ApiViewModel";

  static ApiViewModel keepFieldType;
}
