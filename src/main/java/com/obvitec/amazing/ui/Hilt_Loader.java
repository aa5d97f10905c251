/*
 * Gives Loader its own activity component: generatedComponent() creates an
 * ActivityComponentManager on first use and returns its component, which the listener casts to
 * Loader_GeneratedInjector to inject the activity.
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
 * Base for Loader. It injects once when a context becomes available and passes its view-model
 * factory through DefaultViewModelFactories.
 */
public abstract class Hilt_Loader extends AppCompatActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile field and the lock ensure only one manager is created,
    // even when the first calls run at the same time.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  public Hilt_Loader() {
    super();
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        if (!injected) {
          // The flag is set before injecting, so a repeated callback does not inject a second
          // time.
          injected = true;
          ((Loader_GeneratedInjector) generatedComponent()).injectLoader((Loader) Hilt_Loader.this);
        }
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models come from the component, and any other view model falls back to the
    // superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
