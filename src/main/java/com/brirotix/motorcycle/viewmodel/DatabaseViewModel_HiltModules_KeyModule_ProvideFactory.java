/*
 * Exposes DatabaseViewModel's KeyModule.provide() as a Dagger Factory of Boolean. create() returns
 * the single instance kept in InstanceHolder, and get() boxes provide()'s result, which is always
 * true.
 */
package com.brirotix.motorcycle.viewmodel;

import dagger.internal.Factory;

public final class DatabaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DatabaseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DatabaseViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final DatabaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DatabaseViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
