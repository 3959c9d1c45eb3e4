// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the app's own profiles for contacts.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactProfileCallback {

    Intent onShowProfileActivity(String userId);

    IYWContact onFetchContactInfo(String userId);
}
