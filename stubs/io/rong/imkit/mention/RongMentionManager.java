// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The "@" mentions typed since the last send; the stand-in's input bar has no mention picker, so there are none. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
