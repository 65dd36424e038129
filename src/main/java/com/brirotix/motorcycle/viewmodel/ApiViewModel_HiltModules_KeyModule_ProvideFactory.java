/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. create() returns the one shared
 * instance kept in InstanceHolder, and each get() boxes the value from provide(), which is true.
 */
package com.brirotix.motorcycle.viewmodel;

import dagger.internal.Factory;

public final class ApiViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ApiViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ApiViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final ApiViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ApiViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
