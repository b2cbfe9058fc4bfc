/*
 * A module that loads its resources with a context and reports whether they are loaded.
 */
package com.seltatra.hider.module.commons;

import android.content.Context;

public interface ResourceModule extends HiderModule {

  boolean loadResource(Context context);

  boolean isLoaded();

}
