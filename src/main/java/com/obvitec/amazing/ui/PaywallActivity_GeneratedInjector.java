package com.obvitec.amazing.ui;

/**
 * Implemented by the activity component. The cast in Hilt_PaywallActivity relies on this.
 */
public interface PaywallActivity_GeneratedInjector {
    void injectPaywallActivity(PaywallActivity paywallActivity);
}
