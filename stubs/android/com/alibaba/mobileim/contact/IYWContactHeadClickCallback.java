// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): what opens when a contact's head is tapped.
package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

public interface IYWContactHeadClickCallback {

    Intent onShowProfileActivity(String userId, String appKey);

    Intent onDisposeProfileHeadClick(Context context, String userId, String appKey);
}
