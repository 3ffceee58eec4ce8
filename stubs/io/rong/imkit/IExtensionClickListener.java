// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit;

import android.view.View;
import android.view.ViewGroup;

/** What the input bar (RongExtension) reports to its conversation screen. */
public interface IExtensionClickListener {
    void onSendToggleClick(View v, String text);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);
}
