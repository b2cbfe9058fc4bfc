/*
 * Computes a value at most once. Every later get returns the stored value, and synchronized keeps
 * two threads from both running the loader.
 */
package com.seltatra.commons.download;

/**
 * Runs its loader once, on the first get, and returns that result from then on.
 */
public class LazyLoader<V, P> {

    public interface Loader<V, P> {
        V load(P param);
    }

    private final Loader<V, P> loader;
    private boolean loaded;
    private V value;

    public LazyLoader(Loader<V, P> loader) {
        this.loader = loader;
    }

    /**
     * The param is used only by the first call.
     */
    public synchronized V get(P param) {
        // The separate flag means a null result is also remembered, so the loader never runs a
        // second time.
        if (!loaded) {
            value = loader.load(param);
            loaded = true;
        }
        return value;
    }
}
