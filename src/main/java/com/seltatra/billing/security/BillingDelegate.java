package com.seltatra.billing.security;

/**
 * The billing implementation BillingLoader holds.
 */
public interface BillingDelegate {
}
