/*
 * Write-only request holder: the caller sets the group id, the invited user ids and their display
 * names, and there are no getters here.
 */
package com.company.shequ.model;

import java.util.List;

/**
 * Request body for inviting friends into a group.
 */
public class InviteUserToGroup {

    private Long groupId;
    private List<Long> userIds;
    private List<String> showUsers;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setShowUsers(List<String> showUsers) {
        this.showUsers = showUsers;
    }
}
