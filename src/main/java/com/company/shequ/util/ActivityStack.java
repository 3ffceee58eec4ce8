/*
 * A plain static list without locking, so all calls belong on the main thread, where activity
 * lifecycle callbacks run. Lookups scan from the end, so the newest match wins.
 */
package com.company.shequ.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities currently alive, oldest first (BaseActivity adds itself in onCreate and removes
 * itself in onDestroy).
 */
public final class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * cls is not kept; only the instance is appended.
     */
    public static void addActivity(Activity activity, Class<?> cls) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void remove(Activity activity) {
        removeActivity(activity);
    }

    /** The newest live activity of exactly this class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivity(Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // The class must match exactly, so an instance of a subclass does not count for its
            // parent class.
            if (activities.get(i).getClass() == cls) {
                return (T) activities.get(i);
            }
        }
        return null;
    }

    public static <T extends Activity> T findActivity(Class<T> cls) {
        return getActivity(cls);
    }

    public static boolean isActivityRunning(Class<? extends Activity> cls) {
        Activity activity = getActivity(cls);
        // An activity that has called finish but not yet reached onDestroy is still listed, so it
        // is excluded here.
        return activity != null && !activity.isFinishing();
    }

    /** Finishes the activity; null is ignored. */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
