/*
 * Builds DatabaseViewModel objects for Dagger from a DatabaseRepository provider. Each get() call
 * asks the provider for a repository and passes it to newInstance, so every call produces a new
 * view model.
 */
package com.brirotix.motorcycle.viewmodel;

import com.brirotix.motorcycle.repository.DatabaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseViewModel_Factory implements Factory<DatabaseViewModel> {
  private final Provider<DatabaseRepository> repoProvider;

  public DatabaseViewModel_Factory(Provider<DatabaseRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public DatabaseViewModel get() {
    return newInstance(repoProvider.get());
  }

  /**
   * Adapts a javax.inject provider with Providers.asDaggerProvider before handing it to the
   * constructor.
   */
  public static DatabaseViewModel_Factory create(
      javax.inject.Provider<DatabaseRepository> repoProvider) {
    return new DatabaseViewModel_Factory(Providers.asDaggerProvider(repoProvider));
  }

  public static DatabaseViewModel_Factory create(Provider<DatabaseRepository> repoProvider) {
    return new DatabaseViewModel_Factory(repoProvider);
  }

  public static DatabaseViewModel newInstance(DatabaseRepository repo) {
    return new DatabaseViewModel(repo);
  }
}
