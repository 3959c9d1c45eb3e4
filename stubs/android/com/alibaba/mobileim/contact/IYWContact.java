// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): a contact's profile as shown in a chat.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getAvatarPath();

    String getShowName();
}
