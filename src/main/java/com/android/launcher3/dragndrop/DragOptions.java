package com.android.launcher3.dragndrop;

/**
 * Options of a drag; this launcher has none.
 */
public class DragOptions {
}
