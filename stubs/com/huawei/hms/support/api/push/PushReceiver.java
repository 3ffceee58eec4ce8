// Stand-in for the Huawei HMS push SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * Hands the push broadcasts to the callbacks: com.huawei.android.push.intent.REGISTRATION with the
 * token as byte[] extra "device_token", RECEIVE with the message as byte[] extra "msg_data", CLICK
 * (a notification opened) with its extras.
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.android.push.intent.REGISTRATION".equals(intent.getAction())) {
            onToken(context, new String(intent.getByteArrayExtra("device_token"), StandardCharsets.UTF_8));
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(intent.getAction())) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), intent.getExtras());
        } else if ("com.huawei.android.push.intent.CLICK".equals(intent.getAction())) {
            // Every click is reported as NOTIFICATION_OPENED in this stub, so
            // NOTIFICATION_CLICK_BTN is never sent; the HMS receiver uses it for notification
            // button clicks.
            onEvent(context, Event.NOTIFICATION_OPENED, intent.getExtras());
        }
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
