// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;

/** Rows of a list of conversations of one aggregated type; drawn like the conversation list. */
public class SubConversationListAdapter extends ConversationListAdapter {
    public SubConversationListAdapter(Context context) {
        super(context);
    }
}
