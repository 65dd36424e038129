/*
 * Holds the fully qualified MainViewModel class name that serves as the lazy map key in
 * BindsModule.
 */
package com.brirotix.motorcycle.viewmodel;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.MainViewModel";

  static MainViewModel keepFieldType;
}
