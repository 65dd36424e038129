/*
 * Supplies the Boolean from the MapDataStoreViewModel key module to Dagger. Both get() and the
 * static provide() delegate to KeyModule.provide(), and create() returns one shared instance.
 */
package com.brirotix.motorcycle.viewmodel;

import dagger.internal.Factory;

public final class MapDataStoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MapDataStoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MapDataStoreViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates the single factory instance only when create() first touches it.
   */
  public static final class InstanceHolder {
    static final MapDataStoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MapDataStoreViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
