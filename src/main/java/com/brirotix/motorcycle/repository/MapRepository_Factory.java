/*
 * Builds MapRepository objects for Dagger from a provider of a DataStore that holds MapInfoProto.
 * On every get() call it fetches the DataStore from that provider and passes it to newInstance,
 * which wraps it in a new MapRepository.
 */
package com.brirotix.motorcycle.repository;

import androidx.datastore.core.DataStore;

import com.brirotix.motorcycle.data.MapInfoProto;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MapRepository_Factory implements Factory<MapRepository> {
  private final Provider<DataStore<MapInfoProto>> mapInfoDataStoreProvider;

  public MapRepository_Factory(Provider<DataStore<MapInfoProto>> mapInfoDataStoreProvider) {
    this.mapInfoDataStoreProvider = mapInfoDataStoreProvider;
  }

  @Override
  public MapRepository get() {
    // The DataStore is fetched on each call, so whether the same DataStore object comes back
    // depends on the provider's scope.
    return newInstance(mapInfoDataStoreProvider.get());
  }

  public static MapRepository_Factory create(
      javax.inject.Provider<DataStore<MapInfoProto>> mapInfoDataStoreProvider) {
    return new MapRepository_Factory(Providers.asDaggerProvider(mapInfoDataStoreProvider));
  }

  public static MapRepository_Factory create(
      Provider<DataStore<MapInfoProto>> mapInfoDataStoreProvider) {
    return new MapRepository_Factory(mapInfoDataStoreProvider);
  }

  public static MapRepository newInstance(DataStore<MapInfoProto> mapInfoDataStore) {
    return new MapRepository(mapInfoDataStore);
  }
}
