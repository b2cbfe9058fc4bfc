/*
 * Keeps a list of attached objects for each activity and lets them be fetched by type, but only
 * from activities not yet destroyed. A lazily created singleton registers itself for lifecycle
 * callbacks on the first track call. From then on, created activities are added to a live set and
 * destroyed ones are removed. Weak maps let activities be garbage-collected without explicit
 * cleanup, and collectInstances filters by membership in the live set.
 */
package com.seltatra.commons.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks live activities and the objects attached to each of them.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first getInstance call, with a double check under the class lock.
     */
    private static ActivityTracker instance;
    /**
     * Set once, so the callbacks are registered with the application at most once.
     */
    private boolean registered = false;
    /**
     * Weak keys: an entry disappears once its activity is no longer strongly referenced elsewhere.
     */
    private Map<Activity, ActivityData> activityData = new WeakHashMap<Activity, ActivityData>();
    /**
     * Activities seen as created and not yet destroyed, also held weakly.
     */
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private ActivityTracker() {
        // no instance
    }

    private void register(Activity activity) {
        if (!registered) {
            Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(this);
            registered = true;
            // This activity already exists, so onActivityCreated will not fire for it; it is added
            // to the live set by hand.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // remember the activity just created
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Objects tracked for this activity stay in activityData, but collectInstances skips them
        // from now on.
        activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }


    /**
     * Holder for one activity; its list is created along with it, so add works right away.
     */
    private static final class ActivityData {

        /**
         * Kept in the order added, duplicates included.
         */
        private List<Object> objects = new ArrayList<>();

        public final List<Object> getObjects() {
            return objects;
        }

        private void setObjects(List<Object> objects) {
            this.objects = objects;
        }

        public final void add(Object obj) {
            objects.add(obj);
        }
    }

    /**
     * Example: objects a (String) and b (Integer) sit on a live activity and c (String) on a
     * destroyed one; collectInstances(String.class) returns [a].
     */
    private synchronized <T> T[] collectInstances(Class<T> clazz) {
        List<T> clients = new ArrayList<>();
        for (Map.Entry<Activity, ActivityData> entry : activityData.entrySet()) {

            Activity activity = entry.getKey();
            //exclude those activity that was destroyed
            if (activity != null && activities.contains(activity)) {
                ActivityData data = entry.getValue();
                for (Object o : data.getObjects()) {
                    if (clazz.isInstance(o)) {
                        clients.add((T) o);
                    }
                }
            }
        }
        // Array.newInstance gives an array whose runtime type is clazz[], so the cast to T[]
        // holds; no matches yield a zero-length array.
        return clients.toArray((T[]) Array.newInstance(clazz, clients.size()));
    }

    /**
     * Shares the instance lock with collectInstances, so adding and collecting never overlap.
     */
    private synchronized void track(Activity activity, Object obj) {
        if (!registered) {
            Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(this);
            registered = true;
            // The activity at hand was created before registration, so it is added to the live set
            // by hand.
            activities.add(activity);
        }

        ActivityData data = activityData.get(activity);
        // The first object for an activity creates its holder.
        if (data == null) {
            data = new ActivityData();
            activityData.put(activity, data);
        }
        data.add(obj);
    }
}
