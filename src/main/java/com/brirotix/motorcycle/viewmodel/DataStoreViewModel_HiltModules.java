/*
 * Registers DataStoreViewModel with Hilt's ViewModel lookup. BindsModule binds the view model into
 * a map under a lazy class key. KeyModule contributes true under the same key to the map marked
 * HiltViewModelMap.KeySet, so both maps share one key.
 */
package com.brirotix.motorcycle.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class DataStoreViewModel_HiltModules {
  private DataStoreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DataStoreViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DataStoreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DataStoreViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
