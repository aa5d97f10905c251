package com.obvitec.amazing;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Implements App_GeneratedInjector, so the cast in Hilt_App.onCreate holds for this component.
 */
public abstract class App_HiltComponents$SingletonC
    implements App_GeneratedInjector,
        ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {
}
