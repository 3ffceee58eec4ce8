/*
 * Every method ends in track, which writes one info line through Logger. handleTargetId and
 * reportTarget write the same "target <id>" text, while post and uploadEvent pass the event
 * through unchanged.
 */
package com.company.shequ.util;

import com.company.shequ.callback.Logger;

/**
 * Records app events in the log under the tag "AppEvent": the chat a detail screen was opened
 * from, the other party of a borrow, and screen codes such as "-4" (transactions) and "-5"
 * (points).
 */
public final class AppEventUtil {

    private static final String TAG = "AppEvent";

    public static void track(String event) {
        Logger.logInfo(TAG, event);
    }

    public static void handleTargetId(String targetId) {
        track("target " + targetId);
    }

    public static void reportTarget(String targetId) {
        track("target " + targetId);
    }

    public static void setOtherUserId(String userId) {
        track("other user " + userId);
    }

    public static void post(String event) {
        track(event);
    }

    public static void uploadEvent(String event) {
        track(event);
    }
}
