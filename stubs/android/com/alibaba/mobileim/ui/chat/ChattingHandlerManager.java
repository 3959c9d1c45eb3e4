// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): keeps the app's chat handlers.
package com.alibaba.mobileim.ui.chat;

public class ChattingHandlerManager {

    private static final ChattingHandlerManager instance = new ChattingHandlerManager();

    private ChattingMsgUrlHandler chattingMsgUrlHandler;

    public static ChattingHandlerManager getInstance() {
        return instance;
    }

    private ChattingHandlerManager() {
    }

    public void setChattingMsgUrlHandler(ChattingMsgUrlHandler handler) {
        this.chattingMsgUrlHandler = handler;
    }

    public ChattingMsgUrlHandler getChattingMsgUrlHandler() {
        return chattingMsgUrlHandler;
    }
}
