// Stand-in for the RongCloud IM SDK (IMLib 2.x, not served by any registry): only the members this app calls.
package io.rong.imlib.model;

import java.util.List;

/** Who a message mentions with "@" (picked in a group chat's input bar). */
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

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }
}
