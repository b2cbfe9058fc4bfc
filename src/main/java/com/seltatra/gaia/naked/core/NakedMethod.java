/*
 * Resolves a declared method by class, name and exact parameter types on its first call, then
 * invokes it on a receiver. The cast to T is unchecked, so a wrong type argument fails only where
 * the caller uses the result.
 */
package com.seltatra.gaia.naked.core;

import com.seltatra.commons.exception.GaiaRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A platform method reached by reflection, looked up on first use. Reflection failures and
 * exceptions thrown by the method come out as GaiaRuntimeException.
 */
public class NakedMethod<T> {
    private final InitOnce<Method> method;

    public NakedMethod(final String className, final String name, final Class<?>... params) {
        method = new InitOnce<>(() -> {
            try {
                Method m = Class.forName(className).getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (ReflectiveOperationException e) {
                throw new GaiaRuntimeException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) method.get().invoke(receiver, args);
        } catch (InvocationTargetException e) {
            // Unwraps the invocation wrapper, so the GaiaRuntimeException carries the method's own
            // exception as its cause. An IllegalArgumentException from a wrong receiver or wrong
            // arguments is not caught and passes through unchanged.
            throw new GaiaRuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new GaiaRuntimeException(e);
        }
    }
}
