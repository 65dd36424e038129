/*
 * Supplies the ApiInterface to the Dagger graph by taking a Retrofit from the injected provider
 * and passing it to ApiInterfaceModule's singleton. get() resolves the Retrofit again on every
 * call and keeps no instance, so how often the service is built depends on what stands behind
 * retrofitProvider.
 */
package com.brirotix.motorcycle.di;

import com.brirotix.motorcycle.data.remote.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class ApiInterfaceModule_ProvideApiServiceFactory implements Factory<ApiInterface> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiInterfaceModule_ProvideApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiInterface get() {
    return provideApiService(retrofitProvider.get());
  }

  public static ApiInterfaceModule_ProvideApiServiceFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    // Wraps a javax.inject.Provider with Providers.asDaggerProvider so both overloads end up
    // storing the same provider type.
    return new ApiInterfaceModule_ProvideApiServiceFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static ApiInterfaceModule_ProvideApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiInterfaceModule_ProvideApiServiceFactory(retrofitProvider);
  }

  public static ApiInterface provideApiService(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // ApiInterface never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(ApiInterfaceModule.INSTANCE.provideApiService(retrofit));
  }
}
