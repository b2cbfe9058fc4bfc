/*
 * Hands out UmengInitializer objects through dagger's Factory interface. get() builds a new
 * initializer on each call and passes it through Preconditions.checkNotNull. getInstance() returns
 * one shared INSTANCE, although the public constructor also allows other instances.
 */
package com.seltatra.analytics.umeng;

import com.seltatra.analytics.api.AnalyticsInitializer;

import dagger.internal.Preconditions;

/*
   dagger生成版本
 */
public final class AnalyticsApiFactory implements dagger.internal.Factory {
    private static final AnalyticsApiFactory INSTANCE = new AnalyticsApiFactory();

    public AnalyticsApiFactory() {}

    /**
     * Builds an initializer with the same null check that get() uses; the next two methods repeat
     * this construction.
     */
    private static AnalyticsInitializer provideInitializerOne() {
        AnalyticsInitializer proxyProvideInitializer = new UmengInitializer();
        return Preconditions.checkNotNull(proxyProvideInitializer, "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer provideInitializerTwo() {
        AnalyticsInitializer proxyProvideInitializer = new UmengInitializer();
        return Preconditions.checkNotNull(proxyProvideInitializer, "Cannot return null from a non-@Nullable @Provides method");
    }

    private static AnalyticsInitializer provideInitializerThree() {
        AnalyticsInitializer proxyProvideInitializer = new UmengInitializer();
        return Preconditions.checkNotNull(proxyProvideInitializer, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AnalyticsApiFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        // Each call creates a new object, so callers never share an initializer through this
        // factory.
        AnalyticsInitializer proxyProvideInitializer = new UmengInitializer();
        return Preconditions.checkNotNull(proxyProvideInitializer, "Cannot return null from a non-@Nullable @Provides method");
    }
}
