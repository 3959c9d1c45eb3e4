// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): lets the app handle a link tapped in a chat message.
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;

import com.alibaba.mobileim.conversation.YWMessage;

public interface ChattingMsgUrlHandler {

    boolean onInterceptClick(String url, YWMessage message, Activity activity);
}
