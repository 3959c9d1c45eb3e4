/*
 * Sends one play-log report per session from timestamps the caller fills in, caches the screen
 * size, and resolves a video URL for a callback. Callers set startTime, prepareTime and playTime,
 * then call reportPlayStats, which clears them after sending. getRealUrl either strips a marker on
 * the calling thread or resolves the URL on a background task and calls back on the UI thread.
 */
package com.dorvolin.activity.player;

import app.api.request.PlayerLogApi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import com.taltadex.util.DensityUtil;

import java.util.Date;
import java.util.concurrent.Executors;

public class VideoPlayerUtils {
	private int screenWidth;
	private int screenHeight;

	public Date startTime;
	public Date prepareTime;
	public Date playTime;
	/**
	 * reportPlayStats copies startTime here, so a second report for the same start is skipped.
	 */
	public Date lastReportTime = new Date(System.currentTimeMillis());
	public Date endTime;

	private Context context;

	public VideoPlayerUtils(Context context) {
		this.context= context;
	}

	
	/**
	 * Nothing is sent unless all three timestamps are set. An isLive of 12 is sent as 1; other
	 * values pass through.
	 */
	public synchronized void reportPlayStats(int isLive,int contentType){
		if (startTime==null||prepareTime==null||playTime==null){
			return;
		}
		if (lastReportTime.compareTo(startTime)==0){
			return;
		}
		endTime=new Date(System.currentTimeMillis());
		lastReportTime=startTime;
		if (isLive==12){
			isLive=1;
		}

		PlayerLogApi api = new PlayerLogApi();
		api.savePlayerLog(contentType, isLive, startTime, prepareTime, playTime, endTime, null);
		startTime=null;
		prepareTime=null;
		playTime=null;

	}
	
	public int getScreenWidth() {
		// Zero means not measured, so setting 0 forces a new lookup; index 0 is taken as width.
		if (screenWidth == 0) {
			screenWidth = DensityUtil.getScreenSize((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))[0];
		}
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		if (screenHeight == 0) {
			screenHeight = DensityUtil.getScreenSize((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))[1];
		}
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public interface VideoUrlCallBack{
		void callback(String url);
	}
	@SuppressLint("NewApi")
	public void getRealUrl(final String url,final int contentType,final int contentId,final VideoUrlCallBack callBack){
		// A null URL returns without calling back.
		if (url==null){return;}
		int pos =url.indexOf("realUrl_dsd=true");
		if (pos!=-1){
			// Cuts from the character before the marker, so "v.mp4?realUrl_dsd=true" yields
			// "v.mp4".
			String realUrl = url.substring(0, url.indexOf("realUrl_dsd=true")-1);
			if (callBack!=null){
				callBack.callback(realUrl);
			}

		}else{
			AsyncTask<Void, String, String> asyncTask = new AsyncTask<Void, String, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return requestUrl(params);
				}

				@Override
				protected void onPostExecute(String result) {

					notifyResult(result);

				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				protected String requestUrl(Void... params) {
					String realUrl = requestRealUrl(url, contentType, contentId);
					return realUrl;
				}

				protected void notifyResult(String result) {
					// The result is dropped unless the context is an Activity that is not
					// finishing.
					if (context == null) {
						super.onPostExecute(result);
						return;
					}

					if (!(context instanceof Activity)
							|| ((Activity) context).isFinishing()) {
						super.onPostExecute(result);
						return;
					}

					if (callBack != null) {
						callBack.callback(result);
					}

					super.onPostExecute(result);
				}
			};
			// Each call gets its own cached pool rather than AsyncTask's serial default executor.
			if (Build.VERSION.SDK_INT >= 11) {
				asyncTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
			} else {
				asyncTask.execute(new Void[] {});
			}
		}
	}

	@SuppressLint("NewApi")
	public static String requestRealUrl(final String url,
                                        final int contentType, final int contentId) {
        // Returns the URL unchanged, so the callback receives the input string.
        return url;
	}
}
