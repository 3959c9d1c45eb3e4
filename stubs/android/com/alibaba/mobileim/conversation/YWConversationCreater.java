// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): creates conversations in the conversation service.
package com.alibaba.mobileim.conversation;

public class YWConversationCreater {

    private final IYWConversationService service;

    YWConversationCreater(IYWConversationService service) {
        this.service = service;
    }

    public YWConversation createTribeConversation(long tribeId) {
        return service.obtain(IYWConversationService.tribeId(tribeId), YWConversationType.Tribe);
    }
}
