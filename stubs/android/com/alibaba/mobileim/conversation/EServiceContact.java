// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): a customer-service account (account name and service group).
package com.alibaba.mobileim.conversation;

public class EServiceContact {

    private final String userId;
    private final int groupId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public int getGroupId() {
        return groupId;
    }
}
