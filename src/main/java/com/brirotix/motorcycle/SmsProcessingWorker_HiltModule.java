/*
 * Binds the assisted factory into a string-keyed map of worker factories under
 * SmsProcessingWorker's fully qualified class name; SingletonC installs this module.
 */
package com.brirotix.motorcycle;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface SmsProcessingWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.brirotix.motorcycle.SmsProcessingWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SmsProcessingWorker_AssistedFactory factory);
}
