/*
 * Asks the server for the latest client build and either opens an update screen or shows an update
 * dialog, then reports finished updates back to the server. Both check methods call
 * ClientApi.getLastClient and decide in its callback: an update exists only when the reply has a
 * file path and a version above the installed version code. The caller's callback then receives 0
 * (no result), 1 (up to date) or 2 (newer version). The dialog path stores the current version
 * code, name and channel in AppPres. reportInstalledUpdate compares that stored code with the
 * installed one, logs the change through saveUpdateLog and clears the stored keys once the server
 * confirms.
 */
package com.taltadex.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.api.request.ClientApi;

import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.ClientInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.PopAppUpdateActivity;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;

public class AppUpdateManager {

    /**
     * 打开更新页面提示应用有新版本。
     * 回调结果：0 无结果，1 已是最新版本，2 有新版本
     */
    public static void checkUpdate(Activity activity, OnCallback<Integer> resultCallback) {
        ClientApi clientApi = new ClientApi(activity);
        clientApi.getLastClient(new HttpCallback<ClientInfo>() {

            @Override
            public void onCallback(ClientInfo result) {
                handleClientInfo(result);
            }

            private void handleClientInfo(ClientInfo info) {
                // A null reply or a missing activity reports 0 to the caller.
                if (activity == null || info == null) {
                    if (resultCallback != null) {
                        resultCallback.onReply(0);
                    }
                    return;
                }
                // Returns without calling resultCallback, so a caller whose activity is finishing
                // gets no reply at all, and no screen is opened on a closing activity.
                if (activity.isFinishing()) {
                    return;
                }

                final String filePath = info.getFilePath();
                final int version = info.getVersion();
                String description = "";
                if (!TextUtils.isEmpty(info.getDescription())) {
                    description = info.getDescription();
                }
                boolean forceUpdate = info.getForceUpdate();

                int curVersion = DensityUtil.getVersionCode(activity);
                // Needs both a non-empty download path and a strictly higher server version, e.g.
                // installed 120 with server 121 reports 2, while server 120 or an empty path
                // reports 1.
                boolean hasNewVersion = !TextUtils.isEmpty(filePath) && curVersion < version;
                // Passes the whole ClientInfo to PopAppUpdateActivity as the serializable extra
                // "clientInfo".
                if (hasNewVersion) {
                    //下载更新
                    IntentNavigator.from(activity)
                            .withSerializable("clientInfo", info)
                            .toShell(PopAppUpdateActivity.class)
                            .start();
                    if (resultCallback != null) {
                        resultCallback.onReply(2);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onReply(1);
                    }
                }
            }
        });
    }

    /**
     * 以弹框的方式提示应用有新版本
     */
    public static void checkUpdateWithDialog(Activity activity, OnCallback<Integer> resultCallback) {
        ClientApi clientApi = new ClientApi(activity);
        clientApi.getLastClient(new HttpCallback<ClientInfo>() {

            @Override
            public void onCallback(ClientInfo result) {
                handleClientInfo(result);
            }

            private void handleClientInfo(ClientInfo info) {
                if (activity == null || info == null) {
                    if (resultCallback != null) {
                        resultCallback.onReply(0);
                    }
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }

                final String filePath = info.getFilePath();
                final int version = info.getVersion();
                // Default message, used when the server sends an empty description.
                String description = "已有更高版本，建议更新。";
                if (!TextUtils.isEmpty(info.getDescription())) {
                    description = info.getDescription();
                }
                final boolean forceUpdate = info.getForceUpdate();

                int curVersion = DensityUtil.getVersionCode(activity);
                boolean hasNewVersion = !TextUtils.isEmpty(filePath) && curVersion < version;
                if (hasNewVersion) {
                    //下载更新
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setTitle("更新提示");
                    // Not cancelable, so back or an outside tap cannot dismiss it; the user has to
                    // pick one of the two buttons.
                    builder.setCancelable(false);
                    builder.setMessage(description);


                    SpannableString ss = new SpannableString("马上更新");
                    // Colours the whole positive button label with an ARGB colour.
                    ss.setSpan(new ForegroundColorSpan(0xFFE26A42), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setPositiveButton(ss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the APK download from the server's file path; AlertDialog
                            // closes on any button click by default.
                            TyfAppUtils.downloadApk(activity, filePath, "示例应用更新", null);
                        }
                    });

                    // With forceUpdate the negative button exits the app; otherwise it only closes
                    // the dialog and the old version stays in use.
                    builder.setNegativeButton(forceUpdate ? "退出" : "暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (forceUpdate) {
                                TyfAppUtils.exitApp(activity);
                            }
                        }
                    });

                    builder.show();

                    // Records the version being updated from, so reportInstalledUpdate can later
                    // detect the newer install. These keys are written right after the dialog is
                    // shown, whichever button the user picks.
                    AppPres.getInstance().putInt("updateVersionCode", DensityUtil.getVersionCode(activity));
                    AppPres.getInstance().putString("updateVersionName", DensityUtil.getVersionName(activity));
                    AppPres.getInstance().putString("updateChannelId", DensityUtil.getChannelId(activity));

                    if (resultCallback != null) {
                        resultCallback.onReply(2);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onReply(1);
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless a stored version code exists (0 means none) and is lower than the
     * installed code. For example, stored 120 with installed 121 sends a log from the stored name
     * to the current name, while stored 121 with installed 121 returns. A missing stored name or
     * channel also stops it, and with no signed-in user the user code is sent empty.
     */
    public static void reportInstalledUpdate(Context context) {
        int lastVersionCode = AppPres.getInstance().getInt("updateVersionCode", 0);
        if (lastVersionCode == 0) {
            return;
        }

        int curVersionCode = DensityUtil.getVersionCode(context);
        if (lastVersionCode >= curVersionCode) {
            return;
        }

        String lastVersionName = AppPres.getInstance().getString("updateVersionName", "");
        String channelId = AppPres.getInstance().getString("updateChannelId", "");
        if (TextUtils.isEmpty(lastVersionName) || TextUtils.isEmpty(channelId)) {
            return;
        }

        UserInfo user = UserSession.getInstance().getUserInfo();
        String userCode = "";
        if (user != null) {
            userCode = user.getAccount();
        }
        String curVersionName = DensityUtil.getVersionName(context);

        ClientApi clientApi = new ClientApi(context);
        clientApi.saveUpdateLog(userCode, channelId, lastVersionName, curVersionName, new HttpCallback<ReplyInfo>() {

            @Override
            public void onCallback(ReplyInfo result) {
                handleReplyInfo(result);
            }

            private void handleReplyInfo(ReplyInfo info) {
                if (info != null && info.isSuccess()) {
                    // Clears the keys only after the server confirms success, so a failed report
                    // is sent again on the next call.
                    AppPres.getInstance().putInt("updateVersionCode", 0);
                    AppPres.getInstance().putString("updateVersionName", "");
                    AppPres.getInstance().putString("updateChannelId", "");
                }
            }
        });
    }
}
