package com.previewlibrary.a;

/**
 * Has two abstract methods, so a lambda cannot implement it.
 */
public interface b {
    void a();

    void b();

}
