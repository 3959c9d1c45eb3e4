/*
 * Robolectric tests that send broadcasts to the app's own package and check what its receiver
 * does. On boot, the receiver must restore a user session that was saved as JSON in shared
 * preferences. On a finished download, it must start the package installer for a successful file
 * or drop a failed one. Each test idles the main looper after broadcasting so the receiver has run
 * before anything is asserted. The nested SystemDownloads shadow answers DownloadManager.query
 * from the requests the shadow has stored, giving each request's status and local path.
 */
package com.taltadex.push;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.yiisports.app.AppTestSupport;
import com.yiisports.backend.Backend;
import com.yiisports.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyReceiverTest.SystemDownloads.class)
public class MyReceiverTest {

    /** The session is the app's in-memory singleton: sign out so the next test starts as a new visitor. */
    @After
    public void signOut() {
        com.taltadex.app.UserSession.getInstance().logout();
    }

    /** The system's download service as far as the receiver asks it: status and local file of each download. */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The cursor exposes only id, status and local file name. The query argument is never
            // consulted, so every stored request appears as a row whatever id was asked for.
            MatrixCursor c = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_LOCAL_FILENAME});
            // Ids are tried from 0 through getRequestCount()+1, and the null check skips gaps.
            // With one stored request, ids 0, 1 and 2 are tried.
            for (long id = 0; id <= getRequestCount() + 1; id++) {
                DownloadManager.Request r = getRequest(id);
                if (r != null) {
                    ShadowRequest s = Shadow.extract(r);
                    // The status is whatever the test set on the ShadowRequest, and the path comes
                    // from the request's destination URI.
                    c.addRow(new Object[] {id, s.getStatus(), s.getDestination().getPath()});
                }
            }
            return c;
        }
    }

    @Test
    public void bootTakesUpTheSavedSession() {
        Backend backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        // The nano-time suffix makes the user unique per run. Its id and client token are compared
        // after boot.
        Store.User u = backend.store.newUser("boot" + System.nanoTime(), "secret1", 2);
        // the session the app saved before the device went down
        app.getSharedPreferences("user_session", 0).edit().putString("user_info", new Gson().toJson(u.toJson())).commit();

        // setPackage makes the broadcast explicit to the app's own package, so only its receivers
        // get it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Broadcast delivery is queued on the main looper; idling it runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // After boot the session singleton must hold the saved user, matched by both id and client
        // token.
        assertEquals(u.id, UserSession.getInstance().getUserId());
        assertEquals(u.clientToken, UserSession.getInstance().getUserInfo().getClientToken());
    }

    @Test
    public void finishedApkDownloadIsHandedToTheInstaller() throws IOException {
        Backend backend = AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The test relies only on this call enqueueing exactly one request, which the next lines
        // check.
        TyfAppUtils.downloadApk(app, backend.url() + "/client/yiisports-2.0.apk", "更新", null);

        ShadowDownloadManager downloads = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // downloadApk's result is not used, so the request's id is found by scanning up from 0 to
        // the first id that has a request.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        File apk = new File(request.getDestination().getPath());
        // A two-byte file is written at the request's destination so a real file exists there. The
        // download itself never runs.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K'});
        }
        // This status is what the query shadow reports in the status column for this id.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The broadcast carries the same id under which the query shadow lists the request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // The installer is expected as a VIEW activity with the package-archive MIME type and a
        // data path equal to the written file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadIsDroppedWithoutInstalling() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request points at a loopback URL and a file in the external cache dir. Nothing is
        // downloaded; only the request record is stored.
        long id = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/app.apk"))
                .setDestinationUri(android.net.Uri.fromFile(new File(app.getExternalCacheDir(), "app.apk"))));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(
                ((ShadowDownloadManager) Shadow.extract(dm)).getRequest(id));
        // With a failed status the receiver must discard the download rather than install it.
        request.setStatus(DownloadManager.STATUS_FAILED);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // A request count of zero shows the record was removed, and a null next activity shows no
        // installer was started.
        assertEquals(0, ((ShadowDownloadManager) Shadow.extract(dm)).getRequestCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
