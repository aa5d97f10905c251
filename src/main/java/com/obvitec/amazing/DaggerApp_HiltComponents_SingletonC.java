/*
 * Wires dependency injection for the application. The singleton component holds only the
 * ApplicationContextModule and hands out activity-retained component builders, which in turn build
 * activity components that fill injected fields. Control runs from the builder to the singleton,
 * then the retained component, then the activity component and its inject call. Only
 * SplashActivity receives a dependency, a BillingClientWrapper on the application context; App,
 * Loader and PaywallActivity get nothing injected. The view-model component supplies an empty map,
 * so no view model comes from injection.
 */
package com.obvitec.amazing;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.obvitec.amazing.logick.billing.BillingClientWrapper;
import com.obvitec.amazing.ui.Loader;
import com.obvitec.amazing.ui.PaywallActivity;
import com.obvitec.amazing.ui.SplashActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * The singleton component, written as Hilt generates it: it builds the activity-retained and activity
 * components and injects the entry points. Nothing is scoped below the retained lifecycle.
 */
public final class DaggerApp_HiltComponents_SingletonC extends App_HiltComponents$SingletonC {
  /**
   * The module is the only state shared by all the nested components; it supplies both the Context
   * and the Application below.
   */
  private final ApplicationContextModule applicationContextModule;

  private DaggerApp_HiltComponents_SingletonC(ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * App has no injected fields, so nothing is set here.
   */
  @Override
  public void injectApp(App app) {
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Every call returns a new builder, and each retained component it builds is separate; nothing
    // here keeps one across calls.
    return new ActivityRetainedCBuilder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public App_HiltComponents$SingletonC build() {
      // Calling build without first giving applicationContextModule fails here, instead of later
      // with a null module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerApp_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  private final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    @Override
    public App_HiltComponents$ActivityRetainedC build() {
      return new ActivityRetainedCImpl();
    }
  }

  private final class ActivityRetainedCImpl extends App_HiltComponents$ActivityRetainedC {
    /**
     * One lifecycle object per retained component; getActivityRetainedLifecycle returns the same
     * one each time.
     */
    private final ActivityRetainedLifecycle lifecycle =
        ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle;
    }
  }

  private final class ActivityCBuilder implements ActivityComponentBuilder {
    private Activity activity;

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // The activity is only checked and held to meet the builder requirement; ActivityCImpl never
      // receives it, so no injection depends on the particular activity.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl();
    }
  }

  private final class ActivityCImpl extends App_HiltComponents$ActivityC implements ActivityComponent {
    @Override
    public void injectLoader(Loader loader) {
    }

    @Override
    public void injectPaywallActivity(PaywallActivity paywallActivity) {
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
      // Each injection creates a fresh wrapper on the application context instead of the activity,
      // so the wrapper does not hold the activity. The null listener means purchase results from
      // this wrapper reach no callback.
      splashActivity.billingClientWrapper = new BillingClientWrapper(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), null);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          Collections.<String>emptySet(),
          new ViewModelCBuilder());
    }
  }

  private final class ViewModelCBuilder implements ViewModelComponentBuilder {
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // The handle is dropped because no view model here needs it.
      return this;
    }

    @Override
    public ViewModelComponent build() {
      return new ViewModelCImpl();
    }
  }

  private final class ViewModelCImpl extends App_HiltComponents$ViewModelC implements ViewModelComponent {
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return Collections.<String, Provider<ViewModel>>emptyMap();
    }
  }
}
