// Stand-in for the Xiaomi push SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the push broadcasts to the callbacks: com.xiaomi.mipush.RECEIVE_MESSAGE with a
 * MiPushCommandMessage as extra "key_command" (a command result; a register also to
 * onReceiveRegisterResult) or a MiPushMessage as "key_message" (a clicked notification),
 * com.xiaomi.mipush.MESSAGE_ARRIVED with "key_message" (a notification shown).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("key_command");
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (message != null && "com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (message != null) {
            onNotificationMessageClicked(context, message);
        }
    }

    /**
     * The stub's onReceive never calls this, so pass-through messages never arrive; the Xiaomi SDK
     * delivers them here.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * Never called by this stub; the SDK calls it when the app lacks permissions it needs.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
