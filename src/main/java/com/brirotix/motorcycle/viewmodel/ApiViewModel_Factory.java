/*
 * Builds ApiViewModel objects for Dagger from an ApiRepository provider. On each get() call it
 * fetches a repository and passes it to newInstance.
 */
package com.brirotix.motorcycle.viewmodel;

import com.brirotix.motorcycle.repository.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ApiViewModel_Factory implements Factory<ApiViewModel> {
  private final Provider<ApiRepository> repoProvider;

  public ApiViewModel_Factory(Provider<ApiRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ApiViewModel get() {
    return newInstance(repoProvider.get());
  }

  /**
   * Accepts a javax.inject provider and adapts it with Providers.asDaggerProvider before
   * construction.
   */
  public static ApiViewModel_Factory create(javax.inject.Provider<ApiRepository> repoProvider) {
    return new ApiViewModel_Factory(Providers.asDaggerProvider(repoProvider));
  }

  public static ApiViewModel_Factory create(Provider<ApiRepository> repoProvider) {
    return new ApiViewModel_Factory(repoProvider);
  }

  /**
   * Builds a view model straight from a repository the caller already holds, with no provider
   * involved.
   */
  public static ApiViewModel newInstance(ApiRepository repo) {
    return new ApiViewModel(repo);
  }
}
