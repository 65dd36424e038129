/*
 * Builds DataStoreRepositoryImpl instances for Dagger: the factory holds a Context provider and,
 * on each get call, asks it for a Context and passes it to the constructor through newInstance.
 */
package com.brirotix.motorcycle.data.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataStoreRepositoryImpl_Factory implements Factory<DataStoreRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public DataStoreRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreRepositoryImpl get() {
    // Each call builds a new repository; the factory itself caches nothing between calls.
    return newInstance(contextProvider.get());
  }

  // Adapts a javax.inject provider to Dagger's Provider type, so both provider kinds yield the
  // same factory.
  public static DataStoreRepositoryImpl_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DataStoreRepositoryImpl_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static DataStoreRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new DataStoreRepositoryImpl_Factory(contextProvider);
  }

  public static DataStoreRepositoryImpl newInstance(Context context) {
    return new DataStoreRepositoryImpl(context);
  }
}
