/*
 * Registers ApiViewModel with Hilt's ViewModel lookup through two Dagger modules. BindsModule
 * binds the view model into a map keyed lazily by its class. KeyModule adds a true entry under
 * that same class key to the map marked HiltViewModelMap.KeySet.
 */
package com.brirotix.motorcycle.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class ApiViewModel_HiltModules {
  private ApiViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ApiViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ApiViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ApiViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
