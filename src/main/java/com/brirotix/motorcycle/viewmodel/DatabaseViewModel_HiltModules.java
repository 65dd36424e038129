/*
 * Registers DatabaseViewModel with Hilt's ViewModel lookup through two Dagger modules keyed by the
 * same lazy class key. BindsModule puts the view model into the map marked HiltViewModelMap.
 * KeyModule puts the value true into the map marked HiltViewModelMap.KeySet.
 */
package com.brirotix.motorcycle.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class DatabaseViewModel_HiltModules {
  private DatabaseViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DatabaseViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DatabaseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DatabaseViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
