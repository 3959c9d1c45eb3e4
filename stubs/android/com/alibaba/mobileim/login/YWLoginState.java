// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): login states.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle,
    logining,
    success,
    fail,
    disconnect
}
