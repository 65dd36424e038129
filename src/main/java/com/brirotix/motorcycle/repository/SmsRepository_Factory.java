/*
 * Builds SmsRepository objects for Dagger from a single Context provider. On each get() call it
 * asks the provider for a Context and passes it to newInstance.
 */
package com.brirotix.motorcycle.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SmsRepository_Factory implements Factory<SmsRepository> {
  private final Provider<Context> contextProvider;

  public SmsRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SmsRepository get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Converts a javax.inject provider into Dagger's Provider type, so both create overloads reach
   * the same constructor.
   */
  public static SmsRepository_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new SmsRepository_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static SmsRepository_Factory create(Provider<Context> contextProvider) {
    return new SmsRepository_Factory(contextProvider);
  }

  public static SmsRepository newInstance(Context context) {
    return new SmsRepository(context);
  }
}
