// Stand-in for the gaia virtual-app engine's core: the client-side cache of guest infos, filled
// from the engine's package manager.
package com.seltatra.gaia.client;

import com.seltatra.gaia.core.GuestPackageManager;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.util.HashMap;
import java.util.Map;

public final class GaiaPackageCache {
    private static final GaiaPackageCache sInstance = new GaiaPackageCache();

    private final Map<String, GuestAppInfo> infos = new HashMap<>();

    public static GaiaPackageCache getInstance() {
        return sInstance;
    }

    /**
     * The installed guest pkg, or null when it is not installed.
     */
    public synchronized GuestAppInfo getGuestInfo(String pkg) {
        GuestAppInfo info = infos.get(pkg);
        if (info == null) {
            info = GuestPackageManager.getInstance().getCachedPackage(pkg);
            if (info != null) {
                infos.put(pkg, info);
            }
        }
        return info;
    }

    /**
     * Drops pkg's entry; the package manager calls this when pkg is installed or removed.
     */
    public synchronized void remove(String pkg) {
        infos.remove(pkg);
    }

    public synchronized void clear() {
        infos.clear();
    }
}
