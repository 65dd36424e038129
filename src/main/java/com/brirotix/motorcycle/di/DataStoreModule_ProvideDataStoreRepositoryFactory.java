/*
 * Creates the DataStoreRepository from an Android Context, fetching the Context through
 * contextProvider at each get() and passing it to DataStoreModule's singleton. The static
 * provideDataStoreRepository can also be called directly with a Context, skipping the provider,
 * and applies the same null check.
 */
package com.brirotix.motorcycle.di;

import android.content.Context;

import com.brirotix.motorcycle.data.datastore.DataStoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DataStoreModule_ProvideDataStoreRepositoryFactory implements Factory<DataStoreRepository> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_ProvideDataStoreRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreRepository get() {
    return provideDataStoreRepository(contextProvider.get());
  }

  public static DataStoreModule_ProvideDataStoreRepositoryFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideDataStoreRepositoryFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static DataStoreModule_ProvideDataStoreRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideDataStoreRepositoryFactory(contextProvider);
  }

  public static DataStoreRepository provideDataStoreRepository(Context context) {
    // Throws a NullPointerException if DataStoreModule returns null, so a missing repository shows
    // up when it is provided rather than at its first use.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideDataStoreRepository(context));
  }
}
