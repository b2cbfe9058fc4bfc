/*
 * Lazy holder: the first get() runs the initializer and then drops it, and later calls return the
 * kept value. Because get() is synchronized, the initializer runs once across threads. If it
 * throws, the initializer is kept and the next get() tries again.
 */
package com.seltatra.gaia.naked.core;

/**
 * A value computed by its initializer on the first get() and kept afterwards.
 */
public class InitOnce<T> {

    public interface Initializer<T> {
        T init();
    }

    private Initializer<T> initializer;
    private T value;

    public InitOnce(Initializer<T> initializer) {
        this.initializer = initializer;
    }

    public synchronized T get() {
        if (initializer != null) {
            value = initializer.init();
            // Clearing the initializer is what marks the value as computed, so a null result is
            // also kept rather than computed again.
            initializer = null;
        }
        return value;
    }
}
