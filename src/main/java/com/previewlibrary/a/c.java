package com.previewlibrary.a;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface c {
    void a();
}
