/*
 * Hands out UmengLifecycleTracker objects through dagger's Factory interface. get() constructs a
 * new tracker on every call, checks it with Preconditions.checkNotNull and returns it typed as
 * Object. getInstance() returns the class-wide INSTANCE, although the public constructor allows
 * further instances.
 */
package com.seltatra.analytics.umeng;

import com.seltatra.analytics.api.LifecycleTracker;

import dagger.internal.Preconditions;

/*
   dagger生成版本
 */
public final class AnalyticsTrackerFactory implements dagger.internal.Factory {
    /**
     * Created once when the class loads and returned to every getInstance() caller.
     */
    private static final AnalyticsTrackerFactory INSTANCE = new AnalyticsTrackerFactory();

    public AnalyticsTrackerFactory() {}

    /**
     * Builds a tracker in the same way as get(); the two methods that follow do the same.
     */
    private static LifecycleTracker provideLifecycleTrackerOne() {
        LifecycleTracker proxyProvideLifecycleTracker = new UmengLifecycleTracker();
        return Preconditions.checkNotNull(proxyProvideLifecycleTracker, "Cannot return null from a non-@Nullable @Provides method");
    }

    private static LifecycleTracker provideLifecycleTrackerTwo() {
        LifecycleTracker proxyProvideLifecycleTracker = new UmengLifecycleTracker();
        return Preconditions.checkNotNull(proxyProvideLifecycleTracker, "Cannot return null from a non-@Nullable @Provides method");
    }

    private static LifecycleTracker provideLifecycleTrackerThree() {
        LifecycleTracker proxyProvideLifecycleTracker = new UmengLifecycleTracker();
        return Preconditions.checkNotNull(proxyProvideLifecycleTracker, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AnalyticsTrackerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        // A new tracker is made on each call, but every one forwards to the static MobclickAgent
        // calls, so they all report to the same agent.
        LifecycleTracker proxyProvideLifecycleTracker = new UmengLifecycleTracker();
        return Preconditions.checkNotNull(proxyProvideLifecycleTracker, "Cannot return null from a non-@Nullable @Provides method");
    }
}
