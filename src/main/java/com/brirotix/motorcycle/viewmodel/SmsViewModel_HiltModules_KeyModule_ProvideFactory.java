/*
 * Supplies the Boolean from SmsViewModel_HiltModules.KeyModule.provide(), which always returns
 * true, through both get() and the static provide(). create() hands back one shared, stateless
 * instance.
 */
package com.brirotix.motorcycle.viewmodel;

import dagger.internal.Factory;

public final class SmsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SmsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SmsViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * This instance is initialised on the first create() call.
     */
    static final SmsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SmsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
