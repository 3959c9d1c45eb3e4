// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): a conversation kept in memory: its id, kind, messages and
// unread count.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YWConversation {

    private final String conversationId;
    private final YWConversationType conversationType;
    private final List<YWMessage> messages = new ArrayList<>();
    private int unreadCount;

    YWConversation(String conversationId, YWConversationType conversationType) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public YWConversationType getConversationType() {
        return conversationType;
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    public synchronized List<YWMessage> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    synchronized void add(YWMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }

    synchronized void markRead() {
        unreadCount = 0;
    }
}
