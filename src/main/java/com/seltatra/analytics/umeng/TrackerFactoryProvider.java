/*
 * Hands out UmengTrackerFactory objects through dagger's Factory interface. Each get() makes a new
 * factory, checks it with Preconditions.checkNotNull and returns it as Object, so callers cast the
 * result to TrackerFactory. getInstance() gives one shared INSTANCE; the public constructor still
 * allows others.
 */
package com.seltatra.analytics.umeng;

import com.seltatra.analytics.api.EventTracker.TrackerFactory;

import dagger.internal.Preconditions;

/*
   dagger生成版本
 */
public final class TrackerFactoryProvider implements dagger.internal.Factory {
    /**
     * Built when the class loads and returned by every getInstance() call.
     */
    private static final TrackerFactoryProvider INSTANCE = new TrackerFactoryProvider();

    public TrackerFactoryProvider() {}

    /**
     * Same construction and null check as get(); the next two methods repeat it.
     */
    private static TrackerFactory provideTrackerFactoryOne() {
        TrackerFactory proxyProvideTrackerFactory = new UmengTrackerFactory();
        return Preconditions.checkNotNull(proxyProvideTrackerFactory, "Cannot return null from a non-@Nullable @Provides method");
    }

    private static TrackerFactory provideTrackerFactoryTwo() {
        TrackerFactory proxyProvideTrackerFactory = new UmengTrackerFactory();
        return Preconditions.checkNotNull(proxyProvideTrackerFactory, "Cannot return null from a non-@Nullable @Provides method");
    }

    private static TrackerFactory provideTrackerFactoryThree() {
        TrackerFactory proxyProvideTrackerFactory = new UmengTrackerFactory();
        return Preconditions.checkNotNull(proxyProvideTrackerFactory, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrackerFactoryProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        // checkNotNull fails with the message below only when handed null, and an object that was
        // just constructed is not null.
        TrackerFactory proxyProvideTrackerFactory = new UmengTrackerFactory();
        return Preconditions.checkNotNull(proxyProvideTrackerFactory, "Cannot return null from a non-@Nullable @Provides method");
    }
}
