/*
 * Customises the SDK conversation list: the title bar and the no-network warning are hidden,
 * conversation search is turned off, and tribe conversations get a fixed default head. Tribe and
 * Custom conversations are mapped to one extra item view type, numbered 0, which the list draws as
 * an empty LinearLayout. Every other conversation keeps the SDK's own type and item view.
 * getCustomItemViewType, getCustomItemViewTypeCount and getCustomItemView must agree on that
 * numbering.
 */
package com.taltadex.im;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.yiisports.app.R;

/**
 * 会话列表自定义UI
 */
public class ConversationListUICustom extends IMConversationListUI {

    public ConversationListUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 隐藏头部标题栏
     */
    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    /**
     * 是否不要显示会话列表中的“当前网络不可用"text
     *
     * @return true：不显示会话列表中的“当前网络不可用"text
     */
    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return true;
    }

    /**
     * 关闭查找会话界面入口
     */
    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    /**
     * 默认Tribe会话头像
     */
    @Override
    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return R.drawable.aliwx_tribe_head_default;
    }

    /**
     * 自定义类型的item使用空布局，其余交给默认实现
     */
    @Override
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int itemViewType,
            YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        // Type 0 is the value getCustomItemViewType gives Tribe and Custom conversations. A
        // recycled convertView is returned as it is, so a LinearLayout is only created when there
        // is nothing to reuse.
        if (itemViewType == 0) {
            if (convertView == null) {
                convertView = new LinearLayout(fragment.getActivity());
            }
        } else {
            convertView = super.getCustomItemView(fragment, conversation, convertView, itemViewType, headLoadHelper, parent);
        }
        return convertView;
    }

    /**
     * 添加新类型itemviewtype
     */
    @Override
    public int getCustomItemViewTypeCount() {
        // One extra type is declared, matching the single value 0 that getCustomItemViewType
        // returns for its own conversations.
        return 1;
    }

    /**
     * 将itemviewtype扩展到自定义类型
     */
    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        YWConversationType conversationType = conversation.getConversationType();
        if (conversationType == YWConversationType.Tribe || conversationType == YWConversationType.Custom) {
            return 0;
        }
        return super.getCustomItemViewType(conversation);
    }
}
