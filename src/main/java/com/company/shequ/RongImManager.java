/*
 * Holds one shared, eagerly created instance with a plain list of open chat activities, which
 * callers add to and remove from.
 */
package com.company.shequ;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The chat screens currently open (ConversationActivity adds itself on create, removes itself on destroy). */
public class RongImManager {

    private static final RongImManager instance = new RongImManager();

    /**
     * Duplicates are kept, and remove drops only the first matching entry.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static RongImManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
