/*
 * Puts an in-memory cache in front of a Persister. read loads the object once and save replaces
 * it. Both methods are synchronized, so the cached copy and the write stay consistent.
 */
package com.seltatra.commons.download;

/**
 * Keeps the object in memory after the first read; save updates it and writes it through.
 */
public class CachedPersister<T, C> {

    private final Persister<T, C> persister;
    private T cached;

    public CachedPersister(Persister<T, C> persister) {
        this.persister = persister;
    }

    public synchronized T read(C context) {
        // A null result is not remembered, so the next read asks the persister again.
        if (cached == null) {
            cached = persister.read(context);
        }
        return cached;
    }

    public synchronized void save(C context, T item) {
        cached = item;
        persister.write(context, item);
    }
}
