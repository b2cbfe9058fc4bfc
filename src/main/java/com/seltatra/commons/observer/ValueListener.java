/*
 * Gets each new value of the observed key.
 */
package com.seltatra.commons.observer;

/**
 * Told about each new value of what it observes.
 */
public interface ValueListener<T> {
    void onValueChange(T newValue);
}
