// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): keeps the app's contact callbacks.
package com.alibaba.mobileim.contact;

public class YWContactManager {

    private IYWContactHeadClickCallback headClickCallback;
    private IYWContactProfileCallback profileCallback;

    public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
        this.headClickCallback = callback;
    }

    public IYWContactHeadClickCallback getContactHeadClickCallback() {
        return headClickCallback;
    }

    public void setContactProfileCallback(IYWContactProfileCallback callback) {
        this.profileCallback = callback;
    }

    public IYWContactProfileCallback getContactProfileCallback() {
        return profileCallback;
    }
}
