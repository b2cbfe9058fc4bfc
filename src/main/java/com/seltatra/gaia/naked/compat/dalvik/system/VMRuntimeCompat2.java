/*
 * Asks the VM runtime whether this process is 64-bit, using two reflected calls: the static
 * getRuntime, then is64Bit on the object it returns.
 */
package com.seltatra.gaia.naked.compat.dalvik.system;

import com.seltatra.gaia.naked.core.NakedMethod;
import com.seltatra.gaia.naked.core.NakedStaticMethod;

/**
 * Reflection into dalvik.system.VMRuntime.
 */
public final class VMRuntimeCompat2 {
    private static final String CLASS = "dalvik.system.VMRuntime";
    private static final NakedStaticMethod<Object> GET_RUNTIME = new NakedStaticMethod<>(CLASS, "getRuntime");
    private static final NakedMethod<Boolean> IS_64BIT = new NakedMethod<>(CLASS, "is64Bit");

    public static final class Util {

        /**
         * VMRuntime.getRuntime().is64Bit(): whether this process runs a 64-bit VM.
         */
        public static boolean isRunning64BitVM() {
            // The object returned by the static call becomes the receiver of is64Bit, and the
            // boxed result is unboxed on return.
            return IS_64BIT.call(GET_RUNTIME.call());
        }
    }
}
