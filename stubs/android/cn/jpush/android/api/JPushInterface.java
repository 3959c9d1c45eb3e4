// Stand-in for the JPush SDK's JPushInterface (vendor SDK, not served): the broadcast action and extra keys that
// a push receiver reads. No push service runs here: a test delivers a message by sending this broadcast itself.
package cn.jpush.android.api;

/**
 * Only constants here; the real JPushInterface also has static methods such as init.
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private JPushInterface() {
    }
}
