/*
 * Receives both the previously held activity and the new one when the activity changes.
 */
package com.company.shequ.agent.common;

import android.app.Activity;

public interface ActivityChangeListener {
    void onActivityChanged(Activity lastHoldActivity, Activity activity);
}
