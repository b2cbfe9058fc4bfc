/*
 * Checks that BillingLoader hands out one shared instance and, with no billing module present,
 * holds a FallbackBilling in its private billing field, read here through reflection.
 */
package com.seltatra.billing;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seltatra.billing.security.FallbackBilling;

import org.junit.Test;

import java.lang.reflect.Field;

public class BillingLoaderTest {

    /** No billing module ships with the app, so the loader holds the unpaid fallback. */
    @Test
    public void withoutBillingModuleUsesFallback() throws Exception {
        BillingLoader loader = BillingLoader.getInstance();
        // A second getInstance call must return the very same object.
        assertSame(loader, BillingLoader.getInstance());
        Field billing = BillingLoader.class.getDeclaredField("billing");
        billing.setAccessible(true);
        assertTrue(billing.get(loader) instanceof FallbackBilling);
    }
}
