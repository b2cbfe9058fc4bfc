package com.android.launcher3;

/**
 * Base of the app filter the extension factory creates; it filters nothing itself.
 */
public class AppFilter {
}
