/*
 * Bridges calls made from a page shown in a push-message Activity to Android operations: finishing
 * or closing that Activity, starting other activities by class name or by action, sending messages
 * and button actions, reporting action codes, and showing notifications, toasts and debug
 * messages. The Activity is held only through a weak reference, and most public methods do nothing
 * once it has been cleared. The push entity given at construction supplies the message id for
 * reports and the content for notifications. Every log tag and extra key comes from the string
 * table built once in the static initializer.
 */
package cn.jpush.android.web.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.util.Logger;

import java.lang.ref.WeakReference;

public final class PushWebActionHandler {

    /**
     * Shared by dispatchErrorCode, which reports its messageId, and by both notification calls,
     * which show it.
     */
    private final cn.jpush.android.data.PushEntity pushData;
    /**
     * Weak so this handler never keeps a finished Activity alive; each get() may return null once
     * the Activity is collected.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * The context must be an Activity: the cast throws ClassCastException for any other Context,
     * such as an application context.
     */
    public PushWebActionHandler(Context context, cn.jpush.android.data.PushEntity pushData) {
        this.activityRef = new WeakReference<>((Activity) context);
        this.pushData = pushData;
    }

    public final void finishActivity() {
        if (this.activityRef.get() != null) {
            Logger.debug(stringTable[2], stringTable[12]);
            this.activityRef.get().finish();
        }
    }

    /**
     * The message goes out under the fixed key stringTable[19]; it is silently dropped if the
     * Activity is gone.
     */
    public final void sendMessage(String str) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            cn.jpush.android.util.AndroidUtil.sendMessage(activity, stringTable[19], str);
        }
    }

    /**
     * str is resolved as a fully qualified class name, and str2 travels to the started Activity as
     * an extra under stringTable[1].
     */
    public final void openActivity(String str, String str2) {
        Logger.debug(stringTable[2], stringTable[4] + str);
        // An empty name is only logged and does not return here; Class.forName then throws for it,
        // and that is handled below.
        if (TextUtils.isEmpty(str)) {
            Logger.error(stringTable[2], stringTable[0]);
        }
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        Class cls;
        try {
            cls = Class.forName(str);
            if (cls == null) {
                return;
            }
        } catch (Exception e) {
            // Covers both an unknown class name and a null name, since Class.forName throws in
            // each case.
            Logger.error(stringTable[2], stringTable[3]);
            return;
        }
        Intent intent = new Intent(activity, cls);
        intent.putExtra(stringTable[1], str2);
        // Starts the target with FLAG_ACTIVITY_NEW_TASK rather than in the caller's default task
        // placement.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * indexStr is parsed to an int and then converted by NotificationHelper.convertButtonIndex
     * before it is sent along with buttonId and data.
     */
    public final void dispatchButtonAction(String buttonId, String data, String indexStr) {
        int index = 0;
        try {
            index = Integer.parseInt(indexStr);
        } catch (Exception e) {
            // A non-numeric or null indexStr, for example "abc", is only logged; the action is
            // still sent with index 0.
            Logger.debug(stringTable[2], stringTable[13] + indexStr);
        }
        if (activityRef.get() != null) {
            Logger.debug(stringTable[2], stringTable[15] + buttonId + stringTable[14] + data);
            cn.jpush.android.util.AndroidUtil.sendButtonAction(
                    activityRef.get(),
                    buttonId,
                    data,
                    cn.jpush.android.api.NotificationHelper.convertButtonIndex(index)
            );
        }
    }

    /**
     * Acts only when the Activity is a PushActivity; other Activity types are left open.
     */
    public final void closePushActivity() {
        if (activityRef.get() != null && activityRef.get() instanceof PushActivity) {
            ((PushActivity) activityRef.get()).close();
        }
    }

    /**
     * The Activity is finished only if openLink returns normally; when it throws, the error is
     * logged and the Activity stays open.
     */
    public final void openLinkAndFinish(String link) {
        Context tempContext = activityRef.get();
        if (tempContext != null) {
            try {
                cn.jpush.android.util.AndroidUtil.openLink(tempContext, link);
                ((Activity) tempContext).finish();
            } catch (Exception e) {
                Logger.error(stringTable[2], stringTable[9]);
            }
        }
    }

    public final void startCustomAction(String action, String jsonStr) {
        Context temp = activityRef.get();
        if (temp != null) {
            try {
                // Builds an implicit intent, so only activities whose filter has this action and
                // the app's package name as a category can receive it.
                Intent compat = new Intent(action);
                compat.addCategory(temp.getPackageName());
                compat.putExtra(stringTable[6], jsonStr);
                compat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                temp.startActivity(compat);
            } catch (Exception e) {
                // A failure such as no matching Activity is logged together with the action name
                // instead of being thrown.
                Logger.error(stringTable[2], stringTable[5] + action);
            }
        }
    }

    /**
     * Unlike most methods, this one runs even after the Activity is gone and passes whatever get()
     * returns, which may be null, to the report.
     */
    private void dispatchErrorCode(String errCode) {
        // Default code when errCode does not parse: "abc" or null reports 1100, while "42" reports
        // 42.
        int errCodeInt = 1100;
        try {
            errCodeInt = Integer.parseInt(errCode);
        } catch (Exception e) {
            Logger.warn(stringTable[2], stringTable[8] + errCode);
        }
        cn.jpush.android.helper.ReportHelper.reportAction(pushData.messageId, errCodeInt, activityRef.get());
    }

    /**
     * Reports errCode first, then optionally shows the notification and optionally finishes, so a
     * notification is shown while the Activity is still alive.
     */
    public final void handleCustomAction(String errCode, String finish, String notify) {
        if (activityRef.get() != null) {
            Logger.debug(stringTable[2],
                    stringTable[16] + errCode + stringTable[17] + finish + stringTable[18] + notify);
            dispatchErrorCode(errCode);
            boolean dispatchNotify = false, dispatchFinish = false;
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so values
                // such as "1", "yes" or null count as false.
                dispatchFinish = Boolean.parseBoolean(finish);
                dispatchNotify = Boolean.parseBoolean(notify);
            } catch (Exception e) {
                dispatchNotify = false;
            }
            if (dispatchNotify) {
                cn.jpush.android.api.NotificationHelper.showNotification(activityRef.get(), pushData, 0);
            }
            if (dispatchFinish) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * Logs only while the Activity is still referenced.
     */
    public final void logMessage(String message) {
        if (activityRef.get() != null) {
            Logger.debug(stringTable[2], stringTable[7] + message);
        }
    }

    /**
     * Follows the same order as handleCustomAction (report, log, notify, finish), but here the
     * notification and the finish always happen.
     */
    public final void finishWithResult(String errCode, String blanketReason) {
        if (activityRef.get() != null) {
            dispatchErrorCode(errCode);
            logMessage(blanketReason);
            cn.jpush.android.api.NotificationHelper.showNotification(activityRef.get(), pushData, 0);
            activityRef.get().finish();
        }
    }

    public final void showToast(String message) {
        if (activityRef.get() != null) {
            Logger.debug(stringTable[2], stringTable[10] + message);
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activityRef.get(), message, 0).show();
        }
    }

    public final void showDebugMessage(String message) {
        // Nothing happens outside debug mode; in debug mode the message is logged even when the
        // Activity is gone, but it is shown only while the Activity exists.
        if (JCoreInterface.getDebugMode()) {
            Logger.debug(stringTable[2], stringTable[11] + message);
            if (activityRef.get() != null) {
                cn.jpush.android.helper.DebugHelper.showDebugMessage(activityRef.get(), message);
            }
        }
    }

    /**
     * Acts only when the Activity is a PopWinActivity; any other Activity ignores the content.
     */
    public final void updatePopWinContent(String content) {
        if (this.activityRef.get() != null && (this.activityRef.get() instanceof PopWinActivity)) {
            ((PopWinActivity) this.activityRef.get()).updateContent(content);
        }
    }

    /**
     * Holds 20 entries, assigned once when the class loads; entry 2 is the tag of every log call
     * in this class.
     */
    private static final String[] stringTable;

    // Decodes the obfuscated string table: each character is XORed with a five-value rolling key.
    static {
        // One slot for each table entry, filled in order from index 0 up to index 19.
        String[] strings = new String[20];
        int index = 0;
        String encoded = "";
        // State -1 makes the first decoded string take the default branch, which stores slot 0;
        // each later state stores the next slot.
        int state = -1;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int phase;
            // Phase 0 transforms the character at pos, and phase 1 checks whether pos has reached
            // the end of the buffer.
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key cycles through five values by position modulo 5; for example,
                        // the character at position 7 uses case 2, key 30.
                        switch (keyPos % 5) {
                            case 0:
                                key = 122;
                                break;
                            case 1:
                                key = 36;
                                break;
                            case 2:
                                key = 30;
                                break;
                            case 3:
                                key = 119;
                                break;
                            default:
                                key = 64;
                                break;
                        }
                        // XOR with the same key is its own inverse, so this step undoes an XOR
                        // applied with the same key at that position.
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyPos + 1;
                        // After one character the inner loop exits, and phase 1 checks whether the
                        // buffer is finished.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    phase = 1;
                    continue;
                }
                if (length <= pos) {
                    // Interning makes equal strings share one instance.
                    String value = new String(chars).intern();
                    // Each case stores the finished string in its slot, then sets index, encoded
                    // and state for the next entry and restarts the outer loop.
                    switch (state) {
                        case 0:
                            strings[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            strings[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            strings[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            strings[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            strings[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            strings[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            strings[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            strings[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue decode;
                        case 8:
                            strings[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue decode;
                        case 9:
                            strings[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue decode;
                        case 10:
                            strings[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue decode;
                        case 11:
                            strings[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue decode;
                        case 12:
                            strings[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue decode;
                        case 13:
                            strings[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue decode;
                        case 14:
                            strings[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue decode;
                        case 15:
                            strings[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue decode;
                        case 16:
                            strings[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue decode;
                        case 17:
                            strings[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue decode;
                        case 18:
                            strings[index] = value;
                            // Only after the last slot (19) is filled does the array become
                            // stringTable, which ends decoding.
                            stringTable = strings;
                            break decode;
                        default:
                            strings[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
}
