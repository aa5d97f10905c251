package com.obvitec.amazing.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects the owning activity. Only PaywallActivity may extend Hilt_PaywallActivity, or the cast
 * below throws ClassCastException.
 */
public class Hilt_PaywallActivity$1 implements OnContextAvailableListener {
    public final Hilt_PaywallActivity this$0;

    public Hilt_PaywallActivity$1(Hilt_PaywallActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        Hilt_PaywallActivity activity = this.this$0;
        // Checking and setting the flag first keeps injection to once per instance.
        if (!activity.injected) {
            activity.injected = true;
            ((PaywallActivity_GeneratedInjector) activity.generatedComponent())
                    .injectPaywallActivity((PaywallActivity) activity);
        }
    }
}
