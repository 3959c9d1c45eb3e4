/*
 * Handles two kinds of system broadcast. After boot, it initialises and then clears the user
 * session. When a DownloadManager download completes or its notification is clicked, it looks up
 * that download's status. A finished download whose local file exists with an .apk or .APK suffix
 * goes to TyfAppUtils.installApk, and a failed one is removed.
 */
package com.taltadex.push;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;

import java.io.File;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(s)) { // 开机广播
            UserSession session = UserSession.getInstance();
            session.initSession();
            session.clear();
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(s)
            || DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(s)) { // 下载客户端的广播
            // DownloadManager exists only from API 9 on.
            if (Build.VERSION.SDK_INT >= 9) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                // The query is filtered to the single ID from the broadcast; a missing extra gives
                // 0, and if no row matches, nothing happens.
                query.setFilterById(downId);
                Cursor c = dm.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                    switch (c.getInt(columnIndex)) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // 下载完成，执行安装
                            String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            File file = new File(url);
                            // Only an existing file whose name ends exactly in .apk or .APK is
                            // installed; other files are left as they are.
                            if (file.exists() && (file.getName().endsWith(".apk") || file.getName().endsWith(".APK"))) {
                                TyfAppUtils.installApk(context, url);
                            }
                            break;
                        // Pending, paused and running fall through to one break, so nothing is
                        // done until a final status arrives.
                        case DownloadManager.STATUS_PENDING:
                            /* wait to start */
                        case DownloadManager.STATUS_PAUSED:
                            /* waiting for network idle */
                        case DownloadManager.STATUS_RUNNING:
                            /* download running */
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // Removing a failed download drops its record from DownloadManager.
                            dm.remove(downId);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
