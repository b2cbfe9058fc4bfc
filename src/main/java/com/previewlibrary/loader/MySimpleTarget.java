/*
 * Gets two callbacks for one resource load, one when it is ready and one when it fails.
 */
package com.previewlibrary.loader;

/**
 * Has two abstract methods, so a lambda cannot implement it.
 */
public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed();

}
