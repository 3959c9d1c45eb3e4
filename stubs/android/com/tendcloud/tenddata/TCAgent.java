// Stand-in for TalkingData's TCAgent (vendor SDK, not served): page statistics are not collected here,
// every call does nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    private TCAgent() {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
