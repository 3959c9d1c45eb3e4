// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the base of the new-message notification customisation.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMNotification {

    private final Pointcut pointcut;

    public IMNotification(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public String getNotificationTips(YWConversation conversation, YWMessage message, int count) {
        return null;
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int count) {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public String getAppName() {
        return null;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }
}
