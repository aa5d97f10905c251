package com.obvitec.amazing.ui;

/**
 * Implemented by the activity component. The cast in Hilt_Loader relies on this.
 */
public interface Loader_GeneratedInjector {
    void injectLoader(Loader loader);
}
