/*
 * Exposes DataStoreViewModel's KeyModule.provide() as a Dagger Factory of Boolean. create() hands
 * out the one instance kept in InstanceHolder, and get() boxes the value provide() returns, which
 * is always true.
 */
package com.brirotix.motorcycle.viewmodel;

import dagger.internal.Factory;

public final class DataStoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DataStoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DataStoreViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final DataStoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DataStoreViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
