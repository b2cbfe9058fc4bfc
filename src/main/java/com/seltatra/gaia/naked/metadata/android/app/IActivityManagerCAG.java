/*
 * Holds a shared handle to IActivityManager's addPackageDependency(String). The caller supplies
 * the activity manager as receiver, for example the result of
 * ActivityManagerNativeCAG.G.getDefault().call(), and the method is resolved on first call.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import com.seltatra.gaia.naked.core.NakedMethod;

/**
 * Reflection handles into android.app.IActivityManager.
 */
public final class IActivityManagerCAG {

    /**
     * Members present from Android 5.0 (API 21).
     */
    public static final class N21_ {
        private static final NakedMethod<Void> ADD_PACKAGE_DEPENDENCY =
                new NakedMethod<>("android.app.IActivityManager", "addPackageDependency", String.class);

        /**
         * addPackageDependency(String packageName), called on an IActivityManager.
         */
        public static NakedMethod<Void> addPackageDependency() {
            return ADD_PACKAGE_DEPENDENCY;
        }
    }
}
