/*
 * Shows an update prompt for the client described by the clientInfo extra, plus a background
 * downloader for the package. refreshView hides cancel when the update is forced. If an APK named
 * from a hash of the download path exists in the external cache and has this app's package name
 * and signatures, it stores the file path in both buttons' tags and shows the install hint. Cancel
 * on Wi-Fi with no ready file starts the ApkDownloader singleton, which writes a file with the
 * same naming scheme and then posts the "appUpdate.refreshView" event. That event reaches
 * refreshView while the page is registered, from onStart to onStop. Update installs a ready file
 * or starts a download.
 */
package com.taltadex.ui.shell;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppPres;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EShell;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UIShellPopActivity;
import com.taltadex.http.HttpManager;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ClientInfo;
import com.taltadex.util.NetworkUtil;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.HashUtil;
import com.yiisports.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Request;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * APP更新弹窗页面
 */
@EActivity(inject = true, layout = R.layout.v5_pop_appupdate)
@EShell(UIShellPopActivity.class)
public class PopAppUpdateActivity extends BaseShellPage {

    @Extra("clientInfo")
    ClientInfo mClientInfo;
    @ViewById(R.id.btnCancel)
    View cancelView;
    @ViewById(R.id.btnUpdate)
    View updateView;
    @ViewById(R.id.text)
    View installHintView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 默认刷新视图 检查是否有已下载的安装文件
        refreshView(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册EventBus 刷新视图
        EventBus.a().a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 反注册
        EventBus.a().c(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 刷新视图 检测是否需要强制更新
     * 检测是否有下载好的安装文件
     *
     * @param what 参数 这里不用判断 直接刷新
     */
    @Subscriber(tag = "appUpdate.refreshView")
    private void refreshView(int what) {
        // 强制更新时不能取消 只提供确定更新按钮
        cancelView.setVisibility(mClientInfo.getForceUpdate() ? View.GONE : View.VISIBLE);
        // 查找下载好的升级包
        String fileName = HashUtil.digest(mClientInfo.getFilePath().getBytes()) + ".apk";
        // Hashing the download path means a given path always maps to the same cache file, so the
        // downloader and this check agree on the name.
        java.io.File apkFile = new File(getActivity().getExternalCacheDir(), fileName);
        if (apkFile.exists()) {
            PackageInfo downloadInfo = getActivity().getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, such
            // as a partial download, so such files are never offered for install.
            if (downloadInfo != null && matchesInstalledPackage(downloadInfo)) {
                // 存在 在取消和更新的tag 放入文件的绝对路径 点击时判断
                cancelView.setTag(apkFile.getAbsolutePath());
                updateView.setTag(apkFile.getAbsolutePath());
                installHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean matchesInstalledPackage(PackageInfo archiveInfo) {
        String packageName = getActivity().getPackageName();
        // The archive must carry this app's package name and a signature array equal to the
        // installed one, element by element and in order.
        if (!packageName.equals(archiveInfo.packageName) || archiveInfo.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = getActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Click({2131755264, 2131755226, 2131756463})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                String cPath = (String) v.getTag();
                // 判断是否需要后台更新
                if (NetworkUtil.isWifi(getActivity()) && TextUtils.isEmpty(cPath)) {
                    // 只有在Wi-Fi情况下并且没有下载好的升级包时才后台更新
                    ApkDownloader.getInstance(mClientInfo.getFilePath()).startDownload();
                }
                finish();
                break;
            case R.id.btnUpdate:
                // Records values from DensityUtil under the update keys before installing or
                // downloading.
                AppPres.getInstance().putString("updateVersionCode", DensityUtil.getNetworkMode(getActivity()));
                AppPres.getInstance().putString("updateVersionName", DensityUtil.getVersionName(getActivity()));
                AppPres.getInstance().putString("updateChannelId", DensityUtil.getChannelId(getActivity()));
                // 有下载好的升级包 直接安装
                String uPath = (String) v.getTag();
                // A tagged path means a verified file is present, so it is installed directly.
                // Otherwise a fresh download starts.
                if (!TextUtils.isEmpty(uPath)) {
                    TyfAppUtils.installApk(getActivity(), uPath);
                } else { // 没有下载好的升级包 下载升级包
                    TyfAppUtils.downloadApk(getActivity(), mClientInfo.getFilePath(), "星帆赛事更新", null);
                }
                finish();
                break;
        }
    }

    /**
     * APP 最新版本后台下载器 单线程
     */
    public static class ApkDownloader {
        /**
         * One downloader per process. Later getInstance calls return the existing instance and its
         * url, whatever url they pass.
         */
        private static ApkDownloader instance;
        /**
         * Stops a second thread from starting while one is running. It is cleared in finally, so a
         * failed download can be retried.
         */
        private boolean downloading;
        private String url;

        public static ApkDownloader getInstance(String url) {
            if (instance == null) {
                instance = new ApkDownloader(url);
            }
            return instance;
        }

        public String getUrl() {
            return url;
        }

        private ApkDownloader(String url) {
            this.url = url;
        }

        public void startDownload() {
            if (!downloading) {
                downloading = true;
                new Thread(downloadTask).start();
            }
        }

        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // The request blocks on the worker thread. A null or unsuccessful response
                    // writes no file and posts no event.
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = HttpManager.execute(request);
                    if (response != null && response.isSuccessful()) {
                        String fileName = HashUtil.digest(url.getBytes()) + ".apk";
                        java.io.File apkFile = new File(AppContextHolder.getContext().getExternalCacheDir(), fileName);
                        // Creates the cache directory if it is missing, before the stream is
                        // opened.
                        if (!apkFile.getParentFile().exists()) {
                            apkFile.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(apkFile);
                        is = response.body().byteStream();
                        // contentLength is -1 when the server gives no length. Here it is only
                        // logged.
                        long total = response.body().contentLength();
                        long downloaded = 0;
                        byte[] buf = new byte[65536];//64K的数据块
                        while (true) {
                            int bytes = is.read(buf);
                            // read returns -1 at end of stream, which ends the copy loop.
                            if (bytes == -1)
                                break;
                            downloaded += bytes;
                            fos.write(buf, 0, bytes);
                            Log.e("#", String.format("### download %s -> %s -> %s", bytes, downloaded, total));
                        }
                        // Flushes before the event, so refreshView sees the full file contents.
                        fos.flush();
                        // 下载完成并发送通知 更新弹窗
                        EventBus.a().a(0, "appUpdate.refreshView");
                    }
                }
                catch (Exception e) {
                    // A failure can leave a partial file behind. refreshView only offers files
                    // that parse as a package with matching signatures.
                    e.printStackTrace();
                } finally {
                    // Reset before the streams close, so startDownload can run again after either
                    // success or failure.
                    downloading = false;
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        };
    }
}
