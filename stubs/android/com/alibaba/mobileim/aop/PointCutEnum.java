// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the points the app can customise.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT,
    CONVERSATION_FRAGMENT_UI_POINTCUT,
    NOTIFICATION_POINTCUT,
    CHATTING_FRAGMENT_OPERATION_POINTCUT,
    YWSDK_GLOBAL_CONFIG_POINTCUT
}
