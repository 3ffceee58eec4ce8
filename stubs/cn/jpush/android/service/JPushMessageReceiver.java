// Stand-in for the JPush SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Hands cn.jpush.android.intent.RECEIVE_MESSAGE, with the JPushMessage as extra "message", to the
 * callback of the operation it answers: a tag check, tags, an alias or a mobile number.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatch here depends only on which field of the message is set, and only these four
        // callbacks exist, whereas the JPush SDK's receiver also delivers custom messages,
        // notifications and registration events.
        JPushMessage message = (JPushMessage) intent.getSerializableExtra("message");
        if (message == null) {
            return;
        }
        if (message.getCheckTag() != null) {
            onCheckTagOperatorResult(context, message);
        } else if (message.getTags() != null) {
            onTagOperatorResult(context, message);
        } else if (message.getAlias() != null) {
            onAliasOperatorResult(context, message);
        } else if (message.getMobileNumber() != null) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
