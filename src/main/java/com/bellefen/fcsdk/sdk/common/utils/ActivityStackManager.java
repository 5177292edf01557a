/*
 * Tracks activities as a list of weak references, ordered by when each was last created or
 * resumed, with the top at the end. Creation and resume move an activity to the end, destruction
 * removes it, and the other callbacks do nothing. getTopActivity reads from the end and drops
 * cleared references as it goes. The list methods are synchronized, so callbacks and lookups from
 * different threads do not interleave.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the process's living activities in creation order, so the SDK can find the one on top.
 * It learns about activities as the application's lifecycle callbacks.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance; one instance per process.
     */
    private static ActivityStackManager instance;

    /**
     * Weak references let a finished activity be garbage collected even if its destroy callback
     * was missed; its entry then reads null until pruned.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * The most recently created or resumed activity still alive, or null when there is none.
     */
    public synchronized Activity getTopActivity() {
        // Example: with [A, B] where B was collected, B is removed and A is returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
            // Removing from the end keeps the lower indexes valid for the rest of the loop.
            activities.remove(i);
        }
        return null;
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list at most once: resuming A in [A, B] gives
        // [B, A].
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            // Also drops collected entries, so every move or destroy callback tidies the list.
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recorded at creation so an activity counts before it is first resumed.
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropped at once, so a destroyed activity is never returned while it waits to be
        // collected.
        remove(activity);
    }
}
