/*
 * Holds one shared handle to ActivityManagerNative's static getDefault. The handle is created when
 * the class loads but resolved only on its first call, and callers fetch it and call it with no
 * arguments.
 */
package com.seltatra.gaia.naked.metadata.android.app;

import com.seltatra.gaia.naked.core.NakedStaticMethod;

/**
 * Reflection handles into android.app.ActivityManagerNative.
 */
public final class ActivityManagerNativeCAG {

    /**
     * Static members.
     */
    public static final class G {
        private static final NakedStaticMethod<Object> GET_DEFAULT =
                new NakedStaticMethod<>("android.app.ActivityManagerNative", "getDefault");

        /**
         * getDefault(): the activity manager service (an IActivityManager).
         */
        public static NakedStaticMethod<Object> getDefault() {
            return GET_DEFAULT;
        }
    }
}
