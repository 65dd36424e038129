/*
 * Holds the fully qualified DatabaseViewModel class name that serves as the lazy map key in
 * BindsModule.
 */
package com.brirotix.motorcycle.viewmodel;

public final class DatabaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.brirotix.motorcycle.viewmodel.DatabaseViewModel";

  static DatabaseViewModel keepFieldType;
}
