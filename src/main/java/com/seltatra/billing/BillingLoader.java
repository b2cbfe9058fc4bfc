/*
 * Gives the app one shared BillingLoader that holds a BillingDelegate chosen when it is
 * constructed. The constructor looks up a factory class by name through reflection and asks it for
 * a delegate. If any step of that lookup throws, FallbackBilling is used instead, so construction
 * completes whether or not that factory class is on the classpath.
 */
package com.seltatra.billing;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.util.Log;

import com.seltatra.billing.security.BillingDelegate;
import com.seltatra.billing.security.BillingFactory;
import com.seltatra.billing.security.FallbackBilling;

public class BillingLoader {
    private static final String TAG = "b";
    private static BillingLoader instance = null;

    private BillingDelegate billing;

    /**
     * Created lazily, with a second check inside the class lock before constructing.
     */
    public static BillingLoader getInstance() {
        if (instance == null) {
            synchronized (BillingLoader.class) {
                if (instance == null) {
                    instance = new BillingLoader();
                }
            }
        }
        return instance;
    }


    private BillingLoader() {
        try {
            Class<?> factoryClass = Class.forName("com.seltatra.billing.IabManagerFactory");
            BillingFactory factory = (BillingFactory) factoryClass.getDeclaredConstructor().newInstance();
            billing = factory.createDelegate();
        } catch (Throwable e) {
            billing = new FallbackBilling();
        }
    }

    public static void initIab() {
        try {
            // Only looks up the process lifecycle owner and its lifecycle; any failure is logged
            // under TAG and ends the call.
            ProcessLifecycleOwner.get().getLifecycle();
        } catch (Throwable e) {
            Log.e(TAG, "initIabFunc exception:", e);
            return;
        }
    }

    private static boolean isBillingSupported() {
        return false;
    }

    private static boolean isBillingEnabled() {
        return false;
    }

    private static void clearState() {
    }
}
