/*
 * Builds MapDataStoreViewModel objects for Dagger from a MapRepository provider. get() fetches a
 * repository on every call and passes it to newInstance, which builds a new view model around it.
 */
package com.brirotix.motorcycle.viewmodel;

import com.brirotix.motorcycle.repository.MapRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MapDataStoreViewModel_Factory implements Factory<MapDataStoreViewModel> {
  private final Provider<MapRepository> repositoryProvider;

  public MapDataStoreViewModel_Factory(Provider<MapRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MapDataStoreViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Adapts a javax.inject provider through Providers.asDaggerProvider, so both create overloads
   * end in the same constructor.
   */
  public static MapDataStoreViewModel_Factory create(
      javax.inject.Provider<MapRepository> repositoryProvider) {
    return new MapDataStoreViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static MapDataStoreViewModel_Factory create(
      Provider<MapRepository> repositoryProvider) {
    return new MapDataStoreViewModel_Factory(repositoryProvider);
  }

  /**
   * Builds a view model straight from a repository, bypassing any provider.
   */
  public static MapDataStoreViewModel newInstance(MapRepository repository) {
    return new MapDataStoreViewModel(repository);
  }
}
