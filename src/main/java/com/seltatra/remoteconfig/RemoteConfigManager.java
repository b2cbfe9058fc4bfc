/*
 * Gives string and long config values from a SharedPreferences cache named "remote_config",
 * falling back to a small table of built-in defaults and then to the caller's default. The
 * singleton exists from class load, but its Config exists only after init. getConfig returns null
 * before init, and a second init replaces the Config.
 */
package com.seltatra.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote configuration values: the copy cached in SharedPreferences, else the defaults shipped
 * with the app. init must run once (Application.onCreate) before getConfig.
 */
public final class RemoteConfigManager {

    private static final RemoteConfigManager instance = new RemoteConfigManager();

    private Config config;

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.config = new Config(context.getApplicationContext()
                .getSharedPreferences("remote_config", Context.MODE_PRIVATE));
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {

        private static final Map<String, String> DEFAULTS = new HashMap<>();

        static {
            DEFAULTS.put("enable_iab", "0");
            DEFAULTS.put("interactive_config", "[]");
        }

        private final SharedPreferences cache;

        private Config(SharedPreferences cache) {
            this.cache = cache;
        }

        /**
         * The cached value, else the shipped default, else defaultValue.
         */
        public String getString(String key, String defaultValue) {
            // For example, "enable_iab" with nothing cached gives "0"; a key that is neither
            // cached nor in DEFAULTS gives defaultValue.
            String value = cache.getString(key, DEFAULTS.get(key));
            return value == null ? defaultValue : value;
        }

        /**
         * As getString; defaultValue also when the value is not a number.
         */
        public long getLong(String key, long defaultValue) {
            try {
                // The default is passed as a string, so an absent key parses back to it. A
                // non-numeric value such as "[]" throws, and defaultValue is returned.
                return Long.parseLong(getString(key, String.valueOf(defaultValue)));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}
