/*
 * Gives PaywallActivity its own activity component: generatedComponent() builds an
 * ActivityComponentManager the first time it is called and returns its component. The listener
 * then casts that component to PaywallActivity_GeneratedInjector.
 */
package com.obvitec.amazing.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base for PaywallActivity. It injects once when a context becomes available and passes its
 * view-model factory through DefaultViewModelFactories.
 */
public abstract class Hilt_PaywallActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    // The first check skips the lock once the manager exists; the second, inside the lock, stops
    // two threads that both saw null from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  public Hilt_PaywallActivity() {
    super();
    // The listener is registered in the constructor, so the injection is already queued when the
    // activity's context becomes available.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        if (!injected) {
          // Set first so that any later callback finds it true and skips injection.
          injected = true;
          ((PaywallActivity_GeneratedInjector) generatedComponent())
                  .injectPaywallActivity((PaywallActivity) Hilt_PaywallActivity.this);
        }
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is the fallback for view models that the component does not provide.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
