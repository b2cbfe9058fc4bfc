/*
 * Caches one value per key and notifies that key's listeners. addListener loads a missing value
 * and hands it to the new listener right away. put stores a value and sends it to every listener
 * of its key. Only the map work runs under the lock, and listener calls happen outside it.
 */
package com.seltatra.commons.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values by key with listeners per key. A missing value is loaded through the loader when a
 * listener attaches.
 */
public class ObservableCache<K, V> {

    public interface Loader<K, V> {
        V load(K key);
    }

    private final Loader<K, V> loader;
    private final Map<K, V> values = new HashMap<>();
    private final Map<K, List<ValueListener<V>>> listeners = new HashMap<>();

    public ObservableCache(Loader<K, V> loader) {
        this.loader = loader;
    }

    /**
     * The cached value, or null when the key has none.
     */
    public synchronized V get(K key) {
        return values.get(key);
    }

    /**
     * Stores the value and tells the key's listeners.
     */
    public void put(K key, V value) {
        List<ValueListener<V>> targets;
        synchronized (this) {
            values.put(key, value);
            List<ValueListener<V>> list = listeners.get(key);
            // The listener list is copied under the lock and the notification runs outside it. A
            // listener can then add or remove listeners, or call put, without a
            // ConcurrentModificationException and without holding the lock.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (ValueListener<V> l : targets) {
            l.onValueChange(value);
        }
    }

    /**
     * Registers the listener and delivers the current value to it at once.
     */
    public void addListener(K key, ValueListener<V> listener) {
        V value;
        synchronized (this) {
            value = values.get(key);
            // The loader runs while the lock is held, so other calls to the cache wait for it. A
            // loaded null is stored but still counts as missing, so the next addListener loads it
            // again.
            if (value == null) {
                value = loader.load(key);
                values.put(key, value);
            }
            List<ValueListener<V>> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
        // The value goes only to the listener that was just added. It is sent after the lock is
        // released.
        listener.onValueChange(value);
    }

    public synchronized void removeListener(K key, ValueListener<V> listener) {
        List<ValueListener<V>> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
            // Lists that become empty are removed, so keys with no listeners do not build up in
            // the map.
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }
}
