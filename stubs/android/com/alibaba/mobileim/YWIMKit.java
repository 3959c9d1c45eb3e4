// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): one account's kit: its core (login state, contacts,
// conversations) and the intent that opens a chat, on the stand-in's plain ChattingActivity.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.YWLoginService;
import com.alibaba.mobileim.ui.chat.ChattingActivity;

public class YWIMKit {

    private final String userId;
    private final String appKey;
    private final YWIMCore core;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        this.core = new YWIMCore(userId);
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public YWLoginService getLoginService() {
        return core.getLoginService();
    }

    public IYWConversationService getConversationService() {
        return core.getConversationService();
    }

    /** Chat with a customer-service account. */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        YWConversation conversation = core.getConversationService().openConversation(contact);
        return chatIntent(conversation, contact.getUserId(), appKey);
    }

    /** Chat with another user. */
    public Intent getChattingActivityIntent(String targetId, String targetAppKey) {
        YWConversation conversation = core.getConversationService().openP2PConversation(targetId);
        return chatIntent(conversation, targetId, targetAppKey);
    }

    private Intent chatIntent(YWConversation conversation, String targetId, String targetAppKey) {
        Intent intent = new Intent(ChattingActivity.ACTION);
        if (YWAPI.getApplication() != null) {
            intent.setClass(YWAPI.getApplication(), ChattingActivity.class);
        }
        intent.putExtra(ChattingActivity.EXTRA_USER_ID, userId);
        intent.putExtra(ChattingActivity.EXTRA_APP_KEY, appKey);
        intent.putExtra(ChattingActivity.EXTRA_CONVERSATION_ID, conversation.getConversationId());
        intent.putExtra(ChattingActivity.EXTRA_TARGET_ID, targetId);
        intent.putExtra(ChattingActivity.EXTRA_TARGET_APP_KEY, targetAppKey);
        return intent;
    }
}
