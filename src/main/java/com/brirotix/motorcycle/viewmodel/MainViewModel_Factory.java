/*
 * Builds MainViewModel objects for Dagger, which need no dependencies. create() returns one shared
 * factory kept in InstanceHolder, and each get() calls newInstance for a new view model.
 */
package com.brirotix.motorcycle.viewmodel;

import dagger.internal.Factory;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  @Override
  public MainViewModel get() {
    return newInstance();
  }

  public static MainViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainViewModel newInstance() {
    return new MainViewModel();
  }

  public static final class InstanceHolder {
    static final MainViewModel_Factory INSTANCE = new MainViewModel_Factory();

    private InstanceHolder() {
    }
  }
}
