/*
 * Creates the SmsRepository from an Android Context that is read from contextProvider on each
 * get() and passed to SmsModule's singleton. The static provideSmsRepository can be used directly
 * with a Context and runs the same null check, throwing a NullPointerException if the module
 * returns null.
 */
package com.brirotix.motorcycle.di;

import android.content.Context;

import com.brirotix.motorcycle.repository.SmsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SmsModule_ProvideSmsRepositoryFactory implements Factory<SmsRepository> {
  private final Provider<Context> contextProvider;

  public SmsModule_ProvideSmsRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SmsRepository get() {
    return provideSmsRepository(contextProvider.get());
  }

  public static SmsModule_ProvideSmsRepositoryFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new SmsModule_ProvideSmsRepositoryFactory(Providers.asDaggerProvider(contextProvider));
  }

  /**
   * Overload for callers that already hold a dagger.internal.Provider, which is stored without
   * adaptation.
   */
  public static SmsModule_ProvideSmsRepositoryFactory create(Provider<Context> contextProvider) {
    return new SmsModule_ProvideSmsRepositoryFactory(contextProvider);
  }

  public static SmsRepository provideSmsRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(SmsModule.INSTANCE.provideSmsRepository(context));
  }
}
