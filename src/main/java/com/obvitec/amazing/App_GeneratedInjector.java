/*
 * Injection entry point that the singleton component implements; Hilt_App.onCreate calls it.
 */
package com.obvitec.amazing;

public interface App_GeneratedInjector {
    void injectApp(App app);
}
