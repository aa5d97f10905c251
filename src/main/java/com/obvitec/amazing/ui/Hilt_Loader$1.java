package com.obvitec.amazing.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects the owning activity. The cast to Loader means only Loader may extend Hilt_Loader; any
 * other subclass fails here.
 */
public class Hilt_Loader$1 implements OnContextAvailableListener {
    public final Hilt_Loader this$0;

    public Hilt_Loader$1(Hilt_Loader loader) {
        this.this$0 = loader;
    }

    @Override
    public void onContextAvailable(Context context) {
        Hilt_Loader loader = this.this$0;
        // The flag limits injection to once per instance.
        if (!loader.injected) {
            loader.injected = true;
            ((Loader_GeneratedInjector) loader.generatedComponent()).injectLoader((Loader) loader);
        }
    }
}
