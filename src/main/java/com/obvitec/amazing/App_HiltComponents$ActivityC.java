/*
 * Activity component type: its three injector interfaces make the casts in the Hilt activity bases
 * valid, and ActivityEntryPoint lets it supply each activity's view-model factory.
 */
package com.obvitec.amazing;

import com.obvitec.amazing.ui.Loader_GeneratedInjector;
import com.obvitec.amazing.ui.PaywallActivity_GeneratedInjector;
import com.obvitec.amazing.ui.SplashActivity_GeneratedInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class App_HiltComponents$ActivityC
    implements Loader_GeneratedInjector,
        PaywallActivity_GeneratedInjector,
        SplashActivity_GeneratedInjector,
        DefaultViewModelFactories.ActivityEntryPoint,
        GeneratedComponent {
}
