// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the base of a chat page's behaviour customisation; by default
// a link tap is not intercepted.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMChattingPageOperateion {

    private final Pointcut pointcut;

    public IMChattingPageOperateion(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }
}
