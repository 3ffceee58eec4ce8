// Stand-in for the RongCloud IM SDK (IMLib 2.x, not served by any registry): only the members this app calls.
package io.rong.imlib.model;

import java.util.List;

/** Who a message mentions with "@"; the stand-in's input bar has no mention picker. */
public class MentionedInfo {
    public enum MentionedType {
        NONE, ALL, PART
    }

    private final MentionedType type;
    private final List<String> userIdList;

    public MentionedInfo(MentionedType type, List<String> userIdList) {
        this.type = type;
        this.userIdList = userIdList;
    }
}
