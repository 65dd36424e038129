/*
 * Base activity over Capacitor's BridgeActivity that connects MainActivity to Hilt. The
 * constructor registers a context-available listener that runs inject once, and the component
 * manager is created lazily under a lock. After super.onCreate it obtains the
 * SavedStateHandleHolder from the manager, and onDestroy clears it. The default ViewModel factory
 * is replaced by Hilt's activity factory, which receives the superclass factory as its delegate.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.getcapacitor.BridgeActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainActivity extends BridgeActivity implements GeneratedComponentManagerHolder {
  /**
   * A volatile field plus componentManagerLock gives double-checked creation, so at most one
   * ActivityComponentManager exists per activity.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Stays null unless initSavedStateHandleHolder found a Hilt application; onDestroy checks for
   * this.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * BridgeActivity has only this constructor, so it is the only construction path to inject.
   */
  public Hilt_MainActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection waits for a context instead of running in the constructor, because the component
    // is reached through the activity's application, which is not attached during construction.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's activity factory as its delegate, instead of
    // returning it directly.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initSavedStateHandleHolder() {
    // Only an application that holds a Hilt component gets a holder; otherwise the field stays
    // null and onDestroy skips clearing.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = ((ActivityComponentManager) componentManager()).getSavedStateHandleHolder();
      // Creation extras are supplied only when the holder reports itself invalid; a valid holder
      // is left as it is.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Guards against the case where onCreate never set the holder, such as a non-Hilt application.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  /**
   * Creates the ActivityComponentManager for this activity. Subclasses may override it.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Guarded by a one-way flag, so the context listener and any explicit call inject at most once
   * per instance.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
    }
  }
}
