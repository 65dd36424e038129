/*
 * Builds SmsProcessingWorker instances by combining the caller's Context and WorkerParameters with
 * a database and an SMS repository taken from providers. It takes get arguments instead of being a
 * Provider because those two values are only known when work runs;
 * SmsProcessingWorker_AssistedFactory_Impl supplies them. The javax create overload adapts both
 * providers before construction.
 */
package com.brirotix.motorcycle;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.brirotix.motorcycle.repository.DatabaseRepository;
import com.brirotix.motorcycle.repository.SmsRepository;

import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SmsProcessingWorker_Factory {
  private final Provider<DatabaseRepository> databaseRepoProvider;

  private final Provider<SmsRepository> smsRepoProvider;

  public SmsProcessingWorker_Factory(Provider<DatabaseRepository> databaseRepoProvider,
      Provider<SmsRepository> smsRepoProvider) {
    this.databaseRepoProvider = databaseRepoProvider;
    this.smsRepoProvider = smsRepoProvider;
  }

  /**
   * Calls each provider once per worker, database first and then SMS, which matches the order of
   * the worker's constructor arguments.
   */
  public SmsProcessingWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, databaseRepoProvider.get(), smsRepoProvider.get());
  }

  public static SmsProcessingWorker_Factory create(
      Provider<DatabaseRepository> databaseRepoProvider,
      Provider<SmsRepository> smsRepoProvider) {
    return new SmsProcessingWorker_Factory(databaseRepoProvider, smsRepoProvider);
  }

  public static SmsProcessingWorker_Factory create(
      javax.inject.Provider<DatabaseRepository> databaseRepoProvider,
      javax.inject.Provider<SmsRepository> smsRepoProvider) {
    return new SmsProcessingWorker_Factory(Providers.asDaggerProvider(databaseRepoProvider),
        Providers.asDaggerProvider(smsRepoProvider));
  }

  /**
   * Static and provider-free, so a worker can be built with explicit repositories, for example in
   * code that already holds them.
   */
  public static SmsProcessingWorker newInstance(Context context, WorkerParameters params,
      DatabaseRepository databaseRepo, SmsRepository smsRepo) {
    return new SmsProcessingWorker(context, params, databaseRepo, smsRepo);
  }
}
