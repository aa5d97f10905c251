package com.obvitec.amazing.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects the owning activity. Only SplashActivity may extend Hilt_SplashActivity, or the cast
 * below throws ClassCastException.
 */
public class Hilt_SplashActivity$1 implements OnContextAvailableListener {
    public final Hilt_SplashActivity this$0;

    public Hilt_SplashActivity$1(Hilt_SplashActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        Hilt_SplashActivity activity = this.this$0;
        // The flag makes injection happen at most once per instance.
        if (!activity.injected) {
            activity.injected = true;
            ((SplashActivity_GeneratedInjector) activity.generatedComponent())
                    .injectSplashActivity((SplashActivity) activity);
        }
    }
}
