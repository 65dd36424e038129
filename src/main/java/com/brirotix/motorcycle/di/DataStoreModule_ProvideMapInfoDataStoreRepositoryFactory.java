/*
 * Supplies a DataStore typed to MapInfoProto, built by DataStoreModule from a Context that get()
 * pulls from contextProvider. It uses the same DataStoreModule as the DataStoreRepository factory
 * but yields the typed DataStore itself rather than a repository. Nothing is kept here; each get()
 * runs the module method again.
 */
package com.brirotix.motorcycle.di;

import android.content.Context;

import androidx.datastore.core.DataStore;

import com.brirotix.motorcycle.data.MapInfoProto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * The Factory's type argument is the full generic DataStore<MapInfoProto>, so injection sites must
 * ask for that exact parameterised type.
 */
public final class DataStoreModule_ProvideMapInfoDataStoreRepositoryFactory implements Factory<DataStore<MapInfoProto>> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_ProvideMapInfoDataStoreRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<MapInfoProto> get() {
    return provideMapInfoDataStoreRepository(contextProvider.get());
  }

  public static DataStoreModule_ProvideMapInfoDataStoreRepositoryFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideMapInfoDataStoreRepositoryFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static DataStoreModule_ProvideMapInfoDataStoreRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideMapInfoDataStoreRepositoryFactory(contextProvider);
  }

  public static DataStore<MapInfoProto> provideMapInfoDataStoreRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideMapInfoDataStoreRepository(context));
  }
}
