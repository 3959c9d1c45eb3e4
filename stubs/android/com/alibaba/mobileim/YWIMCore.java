// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): an account's core: login state, contact settings and the
// in-memory conversation service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.YWLoginService;
import com.alibaba.mobileim.login.YWLoginState;

public class YWIMCore {

    private final String userId;
    private final YWContactManager contactManager = new YWContactManager();
    private final IYWConversationService conversationService = new IYWConversationService();
    private final YWLoginService loginService;
    private YWLoginState loginState = YWLoginState.idle;
    private String loginUserId;

    YWIMCore(String userId) {
        this.userId = userId;
        this.loginService = new YWLoginService(new YWLoginService.StateHolder() {
            @Override
            public void onLogin(String id) {
                loginState = YWLoginState.success;
                loginUserId = id;
                YWAPI.setCurrentUser(id);
            }

            @Override
            public void onLogout() {
                loginState = YWLoginState.idle;
                if (loginUserId != null && loginUserId.equals(YWAPI.getCurrentUser())) {
                    YWAPI.setCurrentUser(null);
                }
                loginUserId = null;
            }
        });
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public YWContactManager getContactManager() {
        return contactManager;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    YWLoginService getLoginService() {
        return loginService;
    }
}
