// Stand-in for the JPush SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Empty, as before a device has registered with the push service. */
    public static String getRegistrationID(Context context) {
        // Always empty here, unlike the JPush SDK, which returns the id that the push service
        // assigned once the device has registered.
        return "";
    }
}
