// Stand-in for the RongCloud IM SDK's push library (not served by any registry): only the members this app calls.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcasts: io.rong.push.intent.MESSAGE_ARRIVED / MESSAGE_CLICKED (and their
 * MI_ forms, from the Xiaomi channel) with the PushNotificationMessage as extra "message", and
 * THIRD_PARTY_PUSH_STATE with extras "pushType", "action" and "resultCode".
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        String action = String.valueOf(intent.getAction()).replace(".MI_", ".");
        if ("io.rong.push.intent.MESSAGE_ARRIVED".equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if ("io.rong.push.intent.MESSAGE_CLICKED".equals(action)) {
            onNotificationMessageClicked(context, message);
        } else if ("io.rong.push.intent.THIRD_PARTY_PUSH_STATE".equals(action)) {
            onThirdPartyPushState(intent.getStringExtra("pushType"), intent.getStringExtra("action"), intent.getLongExtra("resultCode", 0));
        }
    }

    /** True when the receiver shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** True when the receiver handles the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    public void onThirdPartyPushState(String pushType, String action, long resultCode) {
    }
}
