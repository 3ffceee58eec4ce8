// Stand-in for the RongCloud IM SDK's push library (not served by any registry): only the members this app calls.
package io.rong.push.platform;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** Xiaomi push receiver of the chat SDK; there is no chat push service behind the stand-in, so nothing is forwarded. */
public class MiMessageReceiver extends PushMessageReceiver {
}
