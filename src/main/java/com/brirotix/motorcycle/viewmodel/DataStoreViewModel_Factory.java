/*
 * Builds DataStoreViewModel objects for Dagger from two providers, one for DataStoreRepository and
 * one for Context. get() reads the repository provider first and the context provider second. It
 * then passes both values to newInstance, which calls the view model constructor in that same
 * order. Nothing is cached, so each get() call produces a new view model.
 */
package com.brirotix.motorcycle.viewmodel;

import android.content.Context;

import com.brirotix.motorcycle.data.datastore.DataStoreRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DataStoreViewModel_Factory implements Factory<DataStoreViewModel> {
  private final Provider<DataStoreRepository> repositoryProvider;

  private final Provider<Context> contextProvider;

  public DataStoreViewModel_Factory(Provider<DataStoreRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreViewModel get() {
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  /**
   * Wraps both javax.inject providers with Providers.asDaggerProvider, then uses the same
   * constructor as the other overload.
   */
  public static DataStoreViewModel_Factory create(
      javax.inject.Provider<DataStoreRepository> repositoryProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new DataStoreViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static DataStoreViewModel_Factory create(
      Provider<DataStoreRepository> repositoryProvider, Provider<Context> contextProvider) {
    return new DataStoreViewModel_Factory(repositoryProvider, contextProvider);
  }

  public static DataStoreViewModel newInstance(DataStoreRepository repository, Context context) {
    return new DataStoreViewModel(repository, context);
  }
}
