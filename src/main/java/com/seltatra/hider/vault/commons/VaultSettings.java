/*
 * A process-wide singleton whose only setting is the package that hosts the vault screens. That
 * package is fixed to this app's own application id when the class loads.
 */
package com.seltatra.hider.vault.commons;

import com.android.launcher3.BuildConfig;

/**
 * Settings of the vault: which app hosts its screens.
 */
public final class VaultSettings {

    private static final VaultSettings INSTANCE = new VaultSettings();

    private final Config config = new Config(BuildConfig.APPLICATION_ID);

    public static VaultSettings getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private final String hostPackageName;

        /**
         * Package-private, so only code in this package creates configs.
         */
        Config(String hostPackageName) {
            this.hostPackageName = hostPackageName;
        }

        /** Package that declares the vault activities. */
        public String getHostPackageName() {
            return hostPackageName;
        }
    }
}
