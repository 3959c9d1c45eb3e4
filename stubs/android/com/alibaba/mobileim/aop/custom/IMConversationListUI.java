// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the base of the conversation list's look customisation; the
// defaults keep the kit's own look (no custom item types).
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMConversationListUI {

    private final Pointcut pointcut;

    public IMConversationListUI(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return true;
    }

    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int itemViewType,
            YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        return convertView;
    }

    public int getCustomItemViewTypeCount() {
        return 0;
    }

    public int getCustomItemViewType(YWConversation conversation) {
        return -1;
    }
}
