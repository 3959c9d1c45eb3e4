// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the kinds of conversation (SHOP: customer service).
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P,
    Tribe,
    Custom,
    SHOP
}
