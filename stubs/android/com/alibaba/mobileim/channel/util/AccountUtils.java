// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): account id helper. The stand-in's ids carry no prefix, so the
// short id is the id itself.
package com.alibaba.mobileim.channel.util;

public class AccountUtils {

    private AccountUtils() {
    }

    public static String getShortUserID(String userId) {
        return userId;
    }
}
