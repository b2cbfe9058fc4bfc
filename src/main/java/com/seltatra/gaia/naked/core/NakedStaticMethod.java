/*
 * Wraps a NakedMethod and invokes it with a null receiver, as reflection requires for static
 * methods.
 */
package com.seltatra.gaia.naked.core;

/**
 * A static platform method reached by reflection; see NakedMethod.
 */
public class NakedStaticMethod<T> {
    private final NakedMethod<T> method;

    public NakedStaticMethod(String className, String name, Class<?>... params) {
        method = new NakedMethod<>(className, name, params);
    }

    public T call(Object... args) {
        return method.call(null, args);
    }
}
