/*
 * Assisted factory for SmsProcessingWorker; its create method is inherited from
 * WorkerAssistedFactory.
 */
package com.brirotix.motorcycle;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SmsProcessingWorker_AssistedFactory extends WorkerAssistedFactory<SmsProcessingWorker> {
}
