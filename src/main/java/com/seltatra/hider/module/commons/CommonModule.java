package com.seltatra.hider.module.commons;

/**
 * Base of the app's own modules.
 */
public abstract class CommonModule extends BaseModule {
}
