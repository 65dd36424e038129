/*
 * Base service for ForegroundService. It lazily creates one ServiceComponentManager, and in
 * onCreate it injects the subclass through the service component before the platform's onCreate
 * runs.
 */
package com.brirotix.motorcycle;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ForegroundService extends Service implements GeneratedComponentManagerHolder {
  /**
   * A volatile field plus componentManagerLock gives double-checked creation, so concurrent first
   * calls still create at most one manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * A one-way flag, so repeated inject calls after the first do nothing.
   */
  private boolean injected = false;

  /**
   * Creates the ServiceComponentManager for this service. Subclasses may override it.
   */
  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((ForegroundService_GeneratedInjector) generatedComponent()).injectForegroundService(UnsafeCasts.<ForegroundService>unsafeCast(this));
    }
  }

  /**
   * Injecting before super.onCreate means that a subclass onCreate which calls super first finds
   * its fields already set.
   */
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
