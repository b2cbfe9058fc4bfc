/*
 * Supplies AnalyticsRegistry objects to the dagger graph. It stores three providers, one each for
 * the initializer, lifecycle tracker and tracker-factory sets. Every get() pulls the current set
 * from each provider and passes all three to a new AnalyticsRegistry. Instances come only from
 * create(), because the constructor is private.
 */
package com.seltatra.analytics.api;

import java.util.Set;

import javax.inject.Provider;

/**
 * dagger生成版本
 */
public final class ProviderFactory implements dagger.internal.Factory {
  private final Provider<Set<AnalyticsInitializer>> initializers;

  private final Provider<Set<LifecycleTracker>> lifecycleTrackers;

  private final Provider<Set<EventTracker.TrackerFactory>> trackerFactories;

  private ProviderFactory(
      Provider<Set<AnalyticsInitializer>> initializers,
      Provider<Set<LifecycleTracker>> lifecycleTrackers,
      Provider<Set<EventTracker.TrackerFactory>> trackerFactories) {
    this.initializers = initializers;
    this.lifecycleTrackers = lifecycleTrackers;
    this.trackerFactories = trackerFactories;
  }

  /**
   * Builds a registry from this object's stored providers, in the same way get() does.
   */
  private AnalyticsRegistry buildInstance() {
    return new AnalyticsRegistry(
        initializers.get(), lifecycleTrackers.get(), trackerFactories.get());
  }

  /**
   * Same construction as get(), but it takes its providers as arguments instead of using the
   * stored ones.
   */
  private static AnalyticsRegistry buildFromProviders(
      Provider<Set<AnalyticsInitializer>> initializersProvider,
      Provider<Set<LifecycleTracker>> lifecycleTrackersProvider,
      Provider<Set<EventTracker.TrackerFactory>> trackerFactoriesProvider) {
    return new AnalyticsRegistry(
        initializersProvider.get(), lifecycleTrackersProvider.get(), trackerFactoriesProvider.get());
  }

  /**
   * Creates a new instance of {@link ProviderFactory}.
   */
  public static ProviderFactory create(
      Provider<Set<AnalyticsInitializer>> initializers,
      Provider<Set<LifecycleTracker>> lifecycleTrackers,
      Provider<Set<EventTracker.TrackerFactory>> trackerFactories) {
    return new ProviderFactory(initializers, lifecycleTrackers, trackerFactories);
  }

  /**
   * Takes sets that are already resolved, so no provider is queried.
   */
  private static AnalyticsRegistry newInstanceFromSets(
      Set<AnalyticsInitializer> initializers,
      Set<LifecycleTracker> lifecycleTrackers,
      Set<EventTracker.TrackerFactory> trackerFactories) {
    return new AnalyticsRegistry(initializers, lifecycleTrackers, trackerFactories);
  }

  /**
   * Nothing is cached: each call asks every provider again and returns a fresh registry, typed as
   * Object for the Factory interface.
   */
  @Override
  public final Object get() {
    return new AnalyticsRegistry(initializers.get(), lifecycleTrackers.get(), trackerFactories.get());
  }
}
