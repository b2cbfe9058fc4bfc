/*
 * A single callback that asks for a video to be played.
 */
package com.previewlibrary.loader;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface VideoClickListener {
    void onPlayerVideo();
}
