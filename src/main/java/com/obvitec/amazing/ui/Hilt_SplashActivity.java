/*
 * Gives SplashActivity its own activity component: generatedComponent() lazily creates an
 * ActivityComponentManager, and the context-available listener casts the returned component to
 * SplashActivity_GeneratedInjector to inject the activity.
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
 * Base for SplashActivity. It injects once when a context becomes available and passes its
 * view-model factory through DefaultViewModelFactories.
 */
public abstract class Hilt_SplashActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile so that a manager published inside the lock is seen by the unlocked null check.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    // Locking happens only while the manager is still null; after that, calls go straight to the
    // cached manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  public Hilt_SplashActivity() {
    super();
    // The listener is added during construction, so injection happens once a context exists and
    // before fields are used.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        if (!injected) {
          // Marking the flag first means a repeated callback never injects again.
          injected = true;
          ((SplashActivity_GeneratedInjector) generatedComponent())
                  .injectSplashActivity((SplashActivity) Hilt_SplashActivity.this);
        }
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models the component does not provide come from the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
