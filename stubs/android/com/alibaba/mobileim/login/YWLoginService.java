// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): login and logout. There is no IM server here: a login with an
// account and a password succeeds locally (the kit's state becomes success), without them it fails.
package com.alibaba.mobileim.login;

import android.text.TextUtils;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWLoginService {

    /** How the service reports to its kit's core. */
    public interface StateHolder {
        void onLogin(String userId);

        void onLogout();
    }

    private final StateHolder holder;

    public YWLoginService(StateHolder holder) {
        this.holder = holder;
    }

    public void login(YWLoginParam param, IWxCallback callback) {
        if (param == null || TextUtils.isEmpty(param.getUserId()) || TextUtils.isEmpty(param.getPassword())) {
            if (callback != null) {
                callback.onError(-1, "account or password empty");
            }
            return;
        }
        holder.onLogin(param.getUserId());
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(IWxCallback callback) {
        holder.onLogout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
