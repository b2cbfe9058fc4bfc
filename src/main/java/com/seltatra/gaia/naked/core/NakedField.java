/*
 * Resolves a declared field by class and field name lazily through InitOnce, makes it accessible,
 * and reads it from instances. A missing class or field surfaces as GaiaRuntimeException on the
 * first get(), not at construction, and a failed lookup is retried on the next get().
 */
package com.seltatra.gaia.naked.core;

import com.seltatra.commons.exception.GaiaRuntimeException;

import java.lang.reflect.Field;

/**
 * A platform field reached by reflection, looked up on first use.
 */
public class NakedField<T> {
    private final InitOnce<Field> field;

    public NakedField(final String className, final String name) {
        field = new InitOnce<>(() -> {
            try {
                Field f = Class.forName(className).getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (ReflectiveOperationException e) {
                throw new GaiaRuntimeException(e);
            }
        });
    }

    /**
     * The field's value in obj, or null when obj is not an instance of the field's class.
     */
    @SuppressWarnings("unchecked")
    public T get(Object obj) {
        Field f = field.get();
        // Checking the declaring class handles both a null obj and an object of another class,
        // which Field.get would otherwise reject with an exception.
        if (!f.getDeclaringClass().isInstance(obj)) {
            return null;
        }
        try {
            return (T) f.get(obj);
        } catch (IllegalAccessException e) {
            throw new GaiaRuntimeException(e);
        }
    }
}
