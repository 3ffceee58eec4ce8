// Stand-in for the Xiaomi push SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    /** Without a push service there is nothing to subscribe to. */
    public static void subscribe(Context context, String topic, String category) {
    }
}
