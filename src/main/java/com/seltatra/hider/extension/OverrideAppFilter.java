/*
 * App filter that keeps all of AppFilter's inherited behaviour.
 */
package com.seltatra.hider.extension;

import android.content.Context;

import com.android.launcher3.AppFilter;

public class OverrideAppFilter extends AppFilter {
    public OverrideAppFilter(Context context) {
    }
}
