package com.obvitec.amazing.ui;

/**
 * Implemented by the activity component. The cast in Hilt_SplashActivity relies on this.
 */
public interface SplashActivity_GeneratedInjector {
    void injectSplashActivity(SplashActivity splashActivity);
}
