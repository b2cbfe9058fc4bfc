/*
 * Reads and writes one stored object through a context of type C.
 */
package com.seltatra.commons.download;

/**
 * Reads and writes one stored object, given a context C.
 */
public interface Persister<T, C> {
    T read(C context);

    void write(C context, T item);
}
