// Stand-in for the gaia virtual-app engine's core: what the engine knows of an installed guest.
package com.seltatra.gaia.remote;

public class GuestAppInfo {

    public enum StateCode {
        /** The guest's APK is in place and holds code. */
        INSTALLED,
        /** The guest's APK is missing or holds no classes.dex. */
        BROKEN;

        public boolean isRightState() {
            return this == INSTALLED;
        }
    }

    private final String packageName;
    private final String label;
    private final String apkPath;
    private final StateCode stateCode;

    public GuestAppInfo(String packageName, String label, String apkPath, StateCode stateCode) {
        this.packageName = packageName;
        this.label = label;
        this.apkPath = apkPath;
        this.stateCode = stateCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getApkPath() {
        return apkPath;
    }

    public StateCode getStateCode() {
        return stateCode;
    }

    @Override
    public String toString() {
        return "GuestAppInfo{" + packageName + ", " + stateCode + ", " + apkPath + "}";
    }
}
