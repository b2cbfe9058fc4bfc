// Stand-in for the gaia virtual-app engine's core: the guest client's configuration. Guests run no
// code of their own here, so their class loader is the app's.
package com.seltatra.gaia.client;

public final class ClientConfig {
    private static final ClientConfig sInstance = new ClientConfig();

    public static ClientConfig get() {
        return sInstance;
    }

    public ClassLoader getClassLoader() {
        return ClientConfig.class.getClassLoader();
    }
}
