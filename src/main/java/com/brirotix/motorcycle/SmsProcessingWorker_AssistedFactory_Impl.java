/*
 * Implements the assisted factory by passing the runtime Context and WorkerParameters straight to
 * SmsProcessingWorker_Factory, which adds the two repositories. Both static methods wrap one new
 * implementation in an InstanceFactory and return it as Dagger's Provider or as javax.inject's
 * Provider.
 */
package com.brirotix.motorcycle;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class SmsProcessingWorker_AssistedFactory_Impl implements SmsProcessingWorker_AssistedFactory {
  private final SmsProcessingWorker_Factory delegateFactory;

  public SmsProcessingWorker_AssistedFactory_Impl(SmsProcessingWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SmsProcessingWorker create(Context context, WorkerParameters parameters) {
    return delegateFactory.get(context, parameters);
  }

  /**
   * Each call creates a fresh Impl, and the returned provider then gives back that same Impl on
   * every get.
   */
  public static Provider<SmsProcessingWorker_AssistedFactory> createFactoryProvider(
      SmsProcessingWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SmsProcessingWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static javax.inject.Provider<SmsProcessingWorker_AssistedFactory> create(
      SmsProcessingWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SmsProcessingWorker_AssistedFactory_Impl(delegateFactory));
  }
}
