/*
 * Singleton component type; implementing App_GeneratedInjector makes the cast in Hilt_App.onCreate
 * valid, and it supplies the retained-component builder.
 */
package com.obvitec.amazing;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class App_HiltComponents$SingletonC
    implements App_GeneratedInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {
}
