/*
 * Supplies a billing module's BillingDelegate.
 */
package com.seltatra.billing.security;

/**
 * Implemented by a billing module (loaded by name in BillingLoader) to supply its delegate.
 */
public interface BillingFactory {
    BillingDelegate createDelegate();
}
