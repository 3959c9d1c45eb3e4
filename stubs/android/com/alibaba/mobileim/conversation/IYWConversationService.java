// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): an account's conversations, kept in memory. There is no IM
// server here: receiveMessage / pushTribeMessages play its part (a test's own call), counting unread messages and asking the bound IMNotification advice.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real kit, where IYWConversationService is an interface the core hands out, this stub
 * makes it a concrete class that keeps the conversations itself.
 */
public class IYWConversationService {

    private final Map<String, YWConversation> conversations = new LinkedHashMap<>();
    private final List<IYWTribePushListener> tribePushListeners = new ArrayList<>();
    private final YWConversationCreater creater = new YWConversationCreater(this);

    static String tribeId(long tribeId) {
        return "tribe" + tribeId;
    }

    static String eserviceId(EServiceContact contact) {
        return "eservice" + contact.getUserId();
    }

    static String p2pId(String userId) {
        return "p2p" + userId;
    }

    synchronized YWConversation obtain(String id, YWConversationType type) {
        YWConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new YWConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized YWConversation getConversation(EServiceContact contact) {
        return contact == null ? null : conversations.get(eserviceId(contact));
    }

    public synchronized YWConversation getTribeConversation(long tribeId) {
        return conversations.get(tribeId(tribeId));
    }

    public synchronized YWConversation getConversationByConversationId(String conversationId) {
        return conversations.get(conversationId);
    }

    public YWConversationCreater getConversationCreater() {
        return creater;
    }

    public YWConversation openConversation(EServiceContact contact) {
        return obtain(eserviceId(contact), YWConversationType.SHOP);
    }

    public YWConversation openP2PConversation(String userId) {
        return obtain(p2pId(userId), YWConversationType.P2P);
    }

    public void markReaded(YWConversation conversation) {
        if (conversation != null) {
            conversation.markRead();
        }
    }

    public synchronized void addTribePushListener(IYWTribePushListener listener) {
        if (listener != null && !tribePushListeners.contains(listener)) {
            tribePushListeners.add(listener);
        }
    }

    public synchronized void removeTribePushListener(IYWTribePushListener listener) {
        tribePushListeners.remove(listener);
    }

    /** A message arrives in a conversation (unread), the bound notification advice is asked about it. */
    public void receiveMessage(YWConversation conversation, YWMessage message) {
        conversation.add(message, true);
        Object advice = AdviceBinder.getAdvice(PointCutEnum.NOTIFICATION_POINTCUT);
        // The answer of needQuiet is dropped: this stub shows no notification either way, while
        // the real kit shows one for a new message unless the advice asks for quiet.
        if (advice instanceof IMNotification) {
            ((IMNotification) advice).needQuiet(conversation, message);
        }
    }

    /** Messages pushed to a tribe: kept in its conversation and handed to the tribe push listeners. */
    public void pushTribeMessages(YWTribe tribe, List<YWMessage> messages) {
        YWConversation conversation = obtain(tribeId(tribe.getTribeId()), YWConversationType.Tribe);
        for (YWMessage message : messages) {
            conversation.add(message, true);
        }
        List<IYWTribePushListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(tribePushListeners);
        }
        for (IYWTribePushListener listener : listeners) {
            listener.onPushMessage(tribe, messages);
        }
    }
}
