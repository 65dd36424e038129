/*
 * Registers MapDataStoreViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule binds the view model into a map under a lazy class key. KeyModule contributes true
 * under the same key to the map marked HiltViewModelMap.KeySet.
 */
package com.brirotix.motorcycle.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class MapDataStoreViewModel_HiltModules {
  private MapDataStoreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MapDataStoreViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MapDataStoreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MapDataStoreViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
