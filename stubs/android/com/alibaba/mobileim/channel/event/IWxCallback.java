// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the answer of an asynchronous call.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... results);

    void onError(int code, String info);

    void onProgress(int progress);
}
