/*
 * Immutable pair returned by drop extensions: a handled flag and a typed value, which may be null.
 */
package com.seltatra.hider.extension;

/**
 * Answer of a drop extension: whether it handled the call, and the value it gives.
 */
public final class DropResult<T> {
    private final boolean handled;
    private final T value;

    public DropResult(boolean handled, T value) {
        this.handled = handled;
        this.value = value;
    }

    public boolean isHandled() {
        return handled;
    }

    public T getValue() {
        return value;
    }
}
