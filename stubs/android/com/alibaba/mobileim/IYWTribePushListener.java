// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): receives the messages pushed to a tribe (group) the user is in.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

public interface IYWTribePushListener {

    void onPushMessage(YWTribe tribe, List<YWMessage> messages);
}
