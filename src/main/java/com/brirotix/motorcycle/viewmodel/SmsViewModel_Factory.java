/*
 * Builds SmsViewModel instances for Dagger. Each get() asks the held provider for an SmsRepository
 * and passes it to newInstance, so the provider bound for SmsRepository controls how repositories
 * are reused.
 */
package com.brirotix.motorcycle.viewmodel;

import com.brirotix.motorcycle.repository.SmsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SmsViewModel_Factory implements Factory<SmsViewModel> {
  private final Provider<SmsRepository> smsRepositoryProvider;

  public SmsViewModel_Factory(Provider<SmsRepository> smsRepositoryProvider) {
    this.smsRepositoryProvider = smsRepositoryProvider;
  }

  @Override
  public SmsViewModel get() {
    // Constructs a new view model on every call, and nothing is cached here.
    return newInstance(smsRepositoryProvider.get());
  }

  public static SmsViewModel_Factory create(Provider<SmsRepository> smsRepositoryProvider) {
    return new SmsViewModel_Factory(smsRepositoryProvider);
  }

  /**
   * This overload accepts a javax.inject provider and adapts it to Dagger's Provider type before
   * construction.
   */
  public static SmsViewModel_Factory create(javax.inject.Provider<SmsRepository> smsRepositoryProvider) {
    return new SmsViewModel_Factory(Providers.asDaggerProvider(smsRepositoryProvider));
  }

  public static SmsViewModel newInstance(SmsRepository smsRepository) {
    return new SmsViewModel(smsRepository);
  }
}
