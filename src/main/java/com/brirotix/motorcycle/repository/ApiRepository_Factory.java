/*
 * Builds ApiRepository objects for Dagger from two providers, one for ApiInterface and one for
 * Context. Each get() call asks both providers for a value and passes them to newInstance, so
 * nothing is cached here; any reuse of instances comes from how the providers are scoped.
 */
package com.brirotix.motorcycle.repository;

import android.content.Context;

import com.brirotix.motorcycle.data.remote.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ApiRepository_Factory implements Factory<ApiRepository> {
  private final Provider<ApiInterface> apiProvider;

  private final Provider<Context> contextProvider;

  public ApiRepository_Factory(Provider<ApiInterface> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiRepository get() {
    // The providers are read left to right, api first and then context, matching the repository
    // constructor's argument order.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  /**
   * Wraps the javax.inject providers with Providers.asDaggerProvider, so both create overloads end
   * in the same constructor.
   */
  public static ApiRepository_Factory create(javax.inject.Provider<ApiInterface> apiProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new ApiRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static ApiRepository_Factory create(Provider<ApiInterface> apiProvider,
      Provider<Context> contextProvider) {
    return new ApiRepository_Factory(apiProvider, contextProvider);
  }

  public static ApiRepository newInstance(ApiInterface api, Context context) {
    return new ApiRepository(api, context);
  }
}
