/*
 * Write-only request holder: the caller sets the group id and three lists naming the members to
 * remove, and nothing in the class reads them back.
 */
package com.company.shequ.model;

import java.util.List;

/**
 * Request body for removing members from a group.
 */
public class DeleteUserFromGroup {

    private Long groupId;
    private List<Long> userIds;
    /**
     * Member-row ids kept beside userIds; nothing here checks that the lists match in length or
     * order.
     */
    private List<Long> groupMemberIds;
    private List<String> showUsers;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setGroupMemberIds(List<Long> groupMemberIds) {
        this.groupMemberIds = groupMemberIds;
    }

    public void setShowUsers(List<String> showUsers) {
        this.showUsers = showUsers;
    }
}
