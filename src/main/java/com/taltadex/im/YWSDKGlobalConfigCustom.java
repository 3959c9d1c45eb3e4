/*
 * Sets the SDK's global options. It turns on auto login, the blacklist, compressed contact heads,
 * input status, read status, drafts and the tribe @ features. Each boolean hook returns true, and
 * the only numeric setting is the profile re-update gap, 3600.
 */
package com.taltadex.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class YWSDKGlobalConfigCustom extends YWSDKGlobalConfig {

    public YWSDKGlobalConfigCustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean enableAutoLogin() {
        return true;
    }

    @Override
    public boolean enableBlackList() {
        return true;
    }

    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    @Override
    public boolean enableInputStatus() {
        return true;
    }

    @Override
    public boolean enableMsgReadStatus() {
        return true;
    }

    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    @Override
    public long getReadyProfileReUpdateTimeGap() {
        return 3600l;
    }

    /**
     * 启用@消息相关功能
     */
    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }
}
