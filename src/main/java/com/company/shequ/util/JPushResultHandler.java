/*
 * Turns each JPush operation callback into one info log line under the tag JPush, giving the item
 * operated on, the sequence number and the error code. It keeps no state, so the single instance
 * from getInstance serves every caller.
 */
package com.company.shequ.util;

import android.content.Context;

import com.company.shequ.callback.Logger;

import cn.jpush.android.api.JPushMessage;

/** Logs the results of JPush tag, alias and mobile-number operations (error code 0 = success). */
public class JPushResultHandler {

    private static final String TAG = "JPush";
    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static final JPushResultHandler instance = new JPushResultHandler();

    public static JPushResultHandler getInstance() {
        return instance;
    }

    public void handleTagOperator(Context context, JPushMessage message) {
        // Example line: tags [a, b] seq 3 error 0; context is not read by any handler, only fields
        // of message are logged.
        Logger.logInfo(TAG, "tags " + message.getTags() + " seq " + message.getSequence() + " error " + message.getErrorCode());
    }

    public void handleCheckTagOperator(Context context, JPushMessage message) {
        // Reports the tag that was checked and whether it is bound, rather than a sequence number
        // as the other handlers do.
        Logger.logInfo(TAG, "tag " + message.getCheckTag() + " bound " + message.getTagCheckStateResult() + " error " + message.getErrorCode());
    }

    public void handleAliasOperator(Context context, JPushMessage message) {
        Logger.logInfo(TAG, "alias " + message.getAlias() + " seq " + message.getSequence() + " error " + message.getErrorCode());
    }

    public void handleMobileNumberOperator(Context context, JPushMessage message) {
        Logger.logInfo(TAG, "mobile " + message.getMobileNumber() + " seq " + message.getSequence() + " error " + message.getErrorCode());
    }
}
