/*
 * View-model component type; HiltViewModelFactory reads view-model providers through its entry
 * point.
 */
package com.obvitec.amazing;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class App_HiltComponents$ViewModelC
    implements HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
