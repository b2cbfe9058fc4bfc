package com.seltatra.billing.security;

/**
 * Used when no billing module is present: nothing can be bought, so nothing is ever paid.
 */
public final class FallbackBilling implements BillingDelegate {
}
