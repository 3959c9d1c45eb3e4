/*
 * Static helpers used across the app's screens: status-bar and WebView setup, the camera
 * permission flow, reply toasts, number, date and countdown formatting, channel hiding and
 * guess-coin options, image URL resizing, APK download and install, camera capture files and
 * bitmap caching. Apart from the shared static formatters, the class keeps no state of its own.
 * isChannelHidden and getGuessCoinOptions both read SettingBaseInfo from AppDataApi's cache and
 * fall back to local defaults when a parameter is absent or cannot be parsed. createCaptureIntent
 * and getCaptureImageFile point at the same cache file, so a caller fires the intent first and
 * reads the file after the camera returns.
 */
package com.taltadex.app;

import app.api.request.AppDataApi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amar.library.R;
import com.taltadex.pojo.GameTempLive;
import com.taltadex.pojo.GameTvLive;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.web.JsHotDog;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.NetworkUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.util.UrlUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具集合
 */
public class TyfAppUtils {

	/**
	 * Public, mutable, default-locale formatters shared by every caller; dateFormat is also what
	 * formatRelativeTime uses for times older than a week.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	
	/**
	 * Keeps at most two fraction digits and drops trailing zeros, so 12.50 formats as "12.5" and
	 * 3.0 as "3".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("#####.##");

	/**
	 * On API 21 and above, the layout flags let content draw behind the status bar before the bar
	 * colour is set. On older devices the method does nothing.
	 */
	public static void setStatusBarColor2(@NonNull Activity activity, @ColorInt int newStatusBarColor) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        View decorView = activity.getWindow().getDecorView();
	        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	        decorView.setSystemUiVisibility(option);
	        activity.getWindow().setStatusBarColor(newStatusBarColor);
	    }
	}
	
	/**
	 * Opens this app's system details page; the result comes back through the activity's
	 * onActivityResult with requestCode.
	 */
	public static void openAppSettings(Activity activity, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The callback gets true only when every camera permission is actually held, and false when
	 * the user declines or is sent to settings.
	 */
	public static void requestCameraPermission(@NonNull final Activity activity, final OnCallback<Boolean> callback) {//param: allow or not
		final String[] permissions = Permissions.CAMERA_PERMISSIONS;
	    AndPermission.with(activity).requestCode(8080).permission(permissions).callback(new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
				boolean granted = AndPermission.hasPermission(activity, permissions);
				if (callback != null) callback.onReply(granted);
			}
			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				// Both outcomes re-check the real permission state, so denied and granted requests
				// report through the same path.
				onSucceed(requestCode, deniedPermissions);
			}
		}).rationale(new RationaleListener() {
			@Override
			public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
				// The permissions may already be held by the time the rationale is asked for; in
				// that case the dialog is skipped.
				boolean granted = AndPermission.hasPermission(activity, permissions);
				if (granted) {
					if (callback != null) callback.onReply(true);
					return;
				}
				String appName = activity.getResources().getString(R.string.app_name);
				new AlertDialog.Builder(activity)
					.setCancelable(false)
					.setTitle("权限申请")
					.setMessage(String.format("请在设置-应用-%s-权限中开启相机权限，以正常使用拍照等功能。", appName))
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onReply(false);
						}
					}).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TyfAppUtils.openAppSettings(activity, 0);
							// The callback reports false right away, because the user has not yet
							// changed anything in settings when this button is pressed.
							if (callback != null) callback.onReply(false);
						}
					}).show();
			}
		}).start();
	}
	
	/**
	 * A toast is shown unless reply is false and the reply succeeded, so passing false silences
	 * success messages only. An empty server message becomes a generic success or failure text.
	 */
	public static void showReplyToast(Context context, ReplyInfo<?> replyInfo, Boolean reply) {
		if (reply == null || reply || replyInfo == null || !replyInfo.isSuccess()) {
			String msg = replyInfo != null ? replyInfo.getMsg() : "";
			if (TextUtils.isEmpty(msg) && replyInfo != null && replyInfo.isSuccess()) {
				msg = "操作成功";
			}
			else if (TextUtils.isEmpty(msg)) {
				msg = "操作失败";
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();	
		}
	}

	
	/**
	 * Works like showReplyToast, but when the server message is empty the caller's successMsg or
	 * failureMsg, chosen by the reply's outcome, is used before the generic texts.
	 */
	public static void showReplyToastWithFallback(Context context, ReplyInfo<?> replyInfo, Boolean reply, String successMsg, String failureMsg) {
		if (reply == null || reply || replyInfo == null || !replyInfo.isSuccess()) {
			String msg = replyInfo != null ? replyInfo.getMsg() : "";
			if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(successMsg) && replyInfo != null && replyInfo.isSuccess()) {
				msg = successMsg;
			}
			else if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(failureMsg) && (replyInfo == null || !replyInfo.isSuccess())) {
				msg = failureMsg;
			}
			if (TextUtils.isEmpty(msg)) {
				if (replyInfo != null && replyInfo.isSuccess())
					msg = "操作成功";
				else
					msg = "操作失败";
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only children from index start to the end change; a start at or past the child count leaves
	 * the container untouched.
	 */
	public static void setChildrenVisibility(int start, @NonNull ViewGroup container, int visibility) {
		if (start < container.getChildCount()) {
			for (int i = start; i < container.getChildCount(); i++) {
				View v = container.getChildAt(i);
				v.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * Finishes the activity, then ends the app's own process.
	 */
	public static void exitApp(Activity activity){
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager activityManager = (ActivityManager)activity.getSystemService("activity");
		activityManager.killBackgroundProcesses(activity.getPackageName());
		System.exit(0);
	}
	
	/**
	 * The cached "android.app.hide" parameter is a JSON object keyed by version name, holding an
	 * array of channel ids. For example, {"2.1":["c1","c2"]} hides channels c1 and c2 on version
	 * 2.1.
	 */
	public static boolean isChannelHidden(Context context)
	{
		boolean isHidden = false;
		
		AppDataApi appDataApi = new AppDataApi(context);
		SettingBaseInfo settingBaseInfo = appDataApi.getCachedSettingBase();
		
		SettingBaseInfo.Para para = settingBaseInfo != null ? settingBaseInfo.paraOf("android.app.hide") : null;
		JSONArray arry = null;
		if (para != null && !TextUtils.isEmpty(para.value))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(para.value);
				// A missing key, empty text or bad JSON leaves arry null, which selects the
				// resource list below. A present but empty array hides nothing and does not fall
				// back.
				arry = jsonObject.optJSONArray(DensityUtil.getVersionName(context));
			}
			catch (Exception e) {
			}
		}
		if (arry != null)
		{
			String channel = DensityUtil.getChannelId(context);
			final int length = arry.length();
			for(int i=0;i<length;i++)
			{
				Object obj = arry.opt(i);
				if (obj != null && obj.toString().equals(channel))
				{
					isHidden = true;
					break;
				}
			}
		}
		else/*使用资源中配置的渠道列表*/
		{
			String channel = DensityUtil.getChannelId(context);
			String str = context.getResources().getString(com.yiisports.app.R.string.hide_item_channel);
			if (!TextUtils.isEmpty(str)) 
			{
				// The split keeps spaces, so the list "a, b" matches channel "a" but not "b".
				String[] strsplit = str.split(",");
				for (String strnum : strsplit) 
				{
					if (strnum.equals(channel)) 
					{
						isHidden = true;
						break;
					}
				}
			}
		}
		
		return isHidden;
	}
	
	/**
	 * True when the fragment or view is gone, the fragment is detached, or the fragment's current
	 * view is a different instance than the one that started the work.
	 */
	public static boolean isFragmentViewStale(View invokerView, Fragment fragment) {
		return fragment == null || fragment.isDetached() || invokerView == null || fragment.getView() == null || fragment.getView() != invokerView;
	}

	
	/**
	 * Plays only when the app-sound setting is on. The player releases itself on completion, and
	 * any setup or playback error resets and releases it.
	 */
	public static void playRawSound(Context context, int rawId) {
		if (new AppSettings(context).isAppSound()) {
			MediaPlayer mPlayer = new MediaPlayer();
			try {
				mPlayer.setLooping(false);
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
				if (afd != null) {
					mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mPlayer.prepare();
					mPlayer.start();					
				}
			}
			catch (Exception e) {
				try {
					mPlayer.reset();
					mPlayer.release();	
				}
				catch (Exception e2) {}
			}
		}
	}
	
	public static String formatDouble(double value) {
		return decimalFormat.format(value);
	}

	public static String formatLong(long value) {
		return Long.toString(value);
	}
	
	/**
	 * Counts of 10000 and above are shown in units of 万, cut (not rounded) to two decimals: 123456
	 * gives 12.3456, then 12.34, then "12.34万". 10000 gives "1万".
	 */
	public static String formatCount(long count) {
		if (count >= 10000) {
			BigDecimal a = new BigDecimal(count);
			BigDecimal b = new BigDecimal(10000);
			// Dividing an integer by 10000 always terminates, so divide without a scale cannot
			// throw here.
			double val = a.divide(b).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
			return formatDouble(val) + "万";
		}
		return Long.toString(count);
	}
	
	/**
	 * Returns stake options sorted ascending. Configured tiers apply when the cached
	 * "guess.coin.unit" array gives a result; otherwise the defaults below are chosen by the
	 * user's coin count.
	 */
	public static int[] getGuessCoinOptions() {
		int[] options = null;
		long userGold = 0;
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Users for whom isUser() is false are treated as holding 0 coins.
		if (userInfo.isUser() ){
			userGold = userInfo.getUserAsset().getCoinCount();
		}
		
		AppDataApi appDataApi = new AppDataApi(AppContextHolder.getContext());
		SettingBaseInfo settingBaseInfo = appDataApi.getCachedSettingBase();
		if(settingBaseInfo!=null&&settingBaseInfo.paraOf("guess.coin.unit")!=null){
			try {
				SettingBaseInfo.Para para = settingBaseInfo.paraOf("guess.coin.unit");
				
				List<Integer> coins = new ArrayList<Integer>();
				JSONArray jsonarry = new JSONArray(para.value);
				for(int i=0;i<jsonarry.length();i++){
					JSONObject obj = jsonarry.optJSONObject(i);
					long max = obj.optLong("max");
					// A tier whose max the user reaches contributes its coin. A missing max reads
					// as 0, so that tier is always offered.
					if(userGold>=max){
						coins.add(obj.optInt("coin"));
					}
				}
				if(!coins.isEmpty()){
					// options is filled only after the whole array parses, so any exception, such
					// as a non-object element, leaves it null and the defaults apply.
					options = new int[coins.size()];
					for(int i =0;i<coins.size();i++){
						options[i] = coins.get(i);
					}
				}
			} catch (Exception e) {
			}
		}
		
		if(options==null){//默认
			// Bounds are inclusive: 100000 coins still gets {2000,1000}, while 500000 gets
			// {20000,2000,1000}, sorted below to {1000,2000,20000}.
			if(userGold<=100000){//10w
				options = new int[] {2000,1000};//2千 1千
			}
			else if(userGold<=1000000){//100W
				options = new int[] {20000,2000,1000};//2w 2千  1千
			}
			else if(userGold<=10000000){//1000W
				options = new int[] {200000,20000,2000,1000};//20w 2w 2千 1千
			}
			else {
				options = new int[] {1000000,200000,20000,2000,1000};//100w 20w 2w 2千 1千
			}
		}
		Arrays.sort(options);//从小到大排
		
		return options;
	}
		
	/**
	 * The instanceof test also requires a non-null parentView, so only a ViewGroup parent is
	 * filled in. The image changes only for a positive imageId; otherwise the layout's current
	 * image stays.
	 */
	public static void showEmptyView(Context context, View parentView, int imageId, String hintMsg) {
		if ((context != null || parentView != null) && parentView instanceof ViewGroup) {
			ImageView iv = (ImageView) parentView.findViewById(com.yiisports.app.R.id.nodataImage);
			if (iv != null) {
				iv.setVisibility(View.VISIBLE);
				if(imageId>0){
					iv.setImageResource(imageId);
				}
			}
			TextView tv = (TextView) parentView.findViewById(com.yiisports.app.R.id.nodateText);
			if (tv != null) {
				String msgText;
				// An offline network or an empty hint both show the tap-to-refresh network
				// message.
				if(!NetworkUtil.checkNetwork(context)||TextUtils.isEmpty(hintMsg)){
					msgText = "网络不给力，点击刷新！";
				}else{
					msgText = hintMsg;
				}
				tv.setText(msgText);
			}
		}
	}
	
	/**
	 * Appends an app marker to the WebView's default agent; for example, version 2.3.1 adds "
	 * TYFClient [appname=TYF;portalid=15;mode=android;ver=2.3.1]".
	 */
	public static String buildUserAgent(Context context, String defaultUserAgent) {
		String appVersion = DensityUtil.getVersionName(context);
		String userAgent = defaultUserAgent + " TYFClient [appname=TYF;portalid=15;mode=android;ver=" + appVersion + "]";
		return userAgent;
	}
	

	/**
	 * Must run before the page loads, since the user agent, JavaScript bridge and storage paths
	 * apply to later requests.
	 */
	public static void setupWebView(FragmentActivity activity, WebView webView, JsHotDog jsHotDog) {
    	//1. default
    	webView.setSaveEnabled(true);
    	webView.setHorizontalScrollBarEnabled(true);
    	webView.setVerticalScrollBarEnabled(true);
    	
    	//2. 设置
    	WebSettings webSettings = webView.getSettings();
    	
    	//2.1 UA
    	String ua = webSettings.getUserAgentString();
    	ua = buildUserAgent(activity, ua);
    	webSettings.setUserAgentString(ua);
    	
    	//2.2 DomStorageEnabled
    	webSettings.setDomStorageEnabled(true);
    	
    	//2.2  show scroll bar ?	
    	webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	
    	//3. settings
    	webSettings.setJavaScriptEnabled(true);//设置支持javascript
    	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    	
		// The guard is for API 17 and above; it lets pages start media without a tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webSettings.setMediaPlaybackRequiresUserGesture(false);

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setGeolocationEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {			
			// On API 21 and above, compatibility mode allows some insecure content to load on
			// HTTPS pages.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		//4. hot dog js call java method
		if (jsHotDog == null)
			jsHotDog = new JsHotDog(activity, webView);
		// Page scripts reach the bridge as window.SmcAndroid; a default JsHotDog bound to this
		// activity and WebView is made when none is passed.
		webView.addJavascriptInterface(jsHotDog, "SmcAndroid");
		
		
		//5. db & cache path
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// getDir creates private app directories when they are absent, so the database and cache
		// paths always exist.
		File dir = activity.getDir("databases", Context.MODE_PRIVATE);
		webSettings.setDatabasePath(dir.getPath());
		webSettings.setDomStorageEnabled(true); // web store
		dir = activity.getDir("cache", Context.MODE_PRIVATE);
		webSettings.setAppCachePath(dir.getPath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // default
	}
	
	
	/**
	 * Adds resize parameters only for URLs on the image host when at least one dimension is
	 * positive. Width 200 and height 0 append "x-oss-process=image/resize,m_lfit,w_200"; other
	 * URLs come back unchanged.
	 */
	public static String buildResizedImageUrl(String oriImgUrl, int width, int height) {
		if ((width > 0 || height > 0) && !TextUtils.isEmpty(oriImgUrl) && oriImgUrl.contains("imagehost.example")) {
			StringBuilder param = new StringBuilder();
			param.append("x-oss-process=image/resize");
			param.append(",m_lfit");
			if (width > 0)
				param.append(",w_" + width);
			if (height > 0) 
				param.append(",h_" + height);
			oriImgUrl = UrlUtils.appendParams(oriImgUrl, param.toString());
		}
		return oriImgUrl;
	}
	
	/**
	 * Queues the file with DownloadManager under a random name in the external cache directory and
	 * toasts the start. If storage is not mounted or the request throws, the URL opens in an
	 * external viewer instead.
	 */
	public static void downloadApk(Context context, String url, String name, String description) {
		if (!TextUtils.isEmpty(url)) {
			String sdCardPath = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdCardPath)) {
				try {
					DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(url); 	     
					DownloadManager.Request request = new DownloadManager.Request(uri); 
					final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);

					MimeTypeMap mime = MimeTypeMap.getSingleton();
					// A URL without a recognised extension gives a null MIME type, which is passed
					// on as is.
					String mimeType = mime.getMimeTypeFromExtension(fileExtension);
					request.setMimeType(mimeType);
					request.setTitle(name);
					request.setDescription(description==null?"":description);

					String apkDir = context.getExternalCacheDir().getAbsolutePath();
					request.setDestinationUri(Uri.fromFile(new File(apkDir, UUID.randomUUID() + ".apk"))); // 公共目录只收标准目录名, apkDir 是完整路径

					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); 	    
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

					request.setVisibleInDownloadsUi(true);

					manager.enqueue(request);
					Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					IntentNavigator.from(context).toExternalView(url).start();
				}
				
			} else {
				IntentNavigator.from(context).toExternalView(url).start();
			}
		}
	}
	
	/**
	 * The same fixed name that createCaptureIntent hands to the camera, so each capture replaces
	 * the last one.
	 */
	public static File getCaptureImageFile() {
		Context context = AppContextHolder.getContext();
		File tempPath = context.getCacheDir();
		File tempFile = new File(tempPath, "app_capture_image.jpg");
		return tempFile;
	}	
	
	public static Intent createCaptureIntent() {
		Context context = AppContextHolder.getContext();
		File tempFile = new File(context.getCacheDir(), "app_capture_image.jpg");
		
		// The authority must match a FileProvider declared for this package that covers the cache
		// directory; getUriForFile throws otherwise.
		Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempFile);
		
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		
		return imageCaptureIntent;
	}
	
	/**
	 * The suffix check ignores case but sees the whole string, so "a.gif?x=1" is not treated as a
	 * GIF.
	 */
	public static boolean isGifUrl(String url) {
		if (TextUtils.isEmpty(url)) return false;
		url = url.toUpperCase();
		return url.endsWith(".GIF");
	}

	/**
	 * The given path supplies only the format: the bitmap is written to a new cache file,
	 * upload_<millis>.png or .jpg, and that path is returned. Unsupported extensions return the
	 * input path unchanged and write nothing, and write errors return null.
	 */
	public static String saveBitmapToCache(Context context, Bitmap bitmap, String toFilePath) {
		if (bitmap != null && !TextUtils.isEmpty(toFilePath)) {
			// 0 means unsupported, 1 PNG and 2 JPEG.
			int bitmapFormat = 0;
			
			String uppPath = toFilePath.toUpperCase();
			if (uppPath.endsWith(".PNG"))
				bitmapFormat = 1;
			else if (uppPath.endsWith(".JPEG"))
				bitmapFormat = 2;
			else if (uppPath.endsWith(".JPG"))
				bitmapFormat = 2;//JPG is JPEG
			
			if (bitmapFormat != 0) {
				String fileName = String.format("upload_%s.%s", System.currentTimeMillis(), bitmapFormat == 1 ? "png" : "jpg");
				toFilePath = new File(context.getCacheDir(), fileName).getAbsolutePath();
				try {
					FileOutputStream fos = new FileOutputStream(toFilePath);
					// The quality value 80 affects JPEG only; PNG output is lossless.
					bitmap.compress(bitmapFormat == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					toFilePath = null;
				} catch (IOException e) {
					e.printStackTrace();
					toFilePath = null;
				}
			}
		}
		return toFilePath;
	}
	
	public static boolean checkSdCardMounted (Context context, boolean tryToToast) {
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!mounted && tryToToast) {
			Toast.makeText(context, "没有SD卡，请插入SD后再进行操作", Toast.LENGTH_SHORT).show();
		}
		return mounted;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the installer.
	 */
	public static void installApk(Context context, String localPath) {
		final File file = new File(localPath);
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	
	/**
	 * Joins up to three names, temporary lives first, then TV lives, separated by " | " in
	 * dotColor. With two temporary and three TV lives, the result is "t1 | t2 | v1".
	 */
	public static SpannableStringBuilder buildLiveTitle(final List<GameTvLive> tvLives, final List<GameTempLive> tmLives, int dotColor) {
		SpannableStringBuilder  builder = new SpannableStringBuilder ();
		
		SpannableString spStr;
		int count = 0;
		boolean pass = true;
		
		if (tmLives != null && !tmLives.isEmpty()) {
			for (GameTempLive v : tmLives) {
				// count runs on into the second loop, so the separator goes before every name
				// except the first overall.
				if (++count > 1) {
					spStr = new SpannableString(" | ");
					spStr.setSpan(new ForegroundColorSpan(dotColor), 0, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					builder.append(spStr);
				}
				builder.append(v.getName());
				if (count == 3) {
					// Three names came from temporary lives, so the TV list is skipped.
					pass = false;
					break;
				}
			}
		}
		if (pass && tvLives != null && !tvLives.isEmpty()) {
			for (GameTvLive v : tvLives) {
				if (++count > 1) {
					spStr = new SpannableString(" | ");
					spStr.setSpan(new ForegroundColorSpan(dotColor), 0, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					builder.append(spStr);
				}
				builder.append(v.getName());				
				if (count == 3) {
					break;
				}
			}
		}
		return builder;
	}
	
	/**
	 * The first keyword in list order found in the title wins: a title holding both 视频 and 直播 gets
	 * 视频, which comes earlier. Without a keyword, contentType and videoCount pick 直播 or 视频, and
	 * otherwise the result is null.
	 */
	public static String getContentTag(String title, int videoCount, int contentType) {
		String tag = null;
		if (!TextUtils.isEmpty(title)) {
			String[] keys = "广告,推荐,看点,疯析,人物,彩眼,观点,战术,数据,声音,爆料,彩民说,视频,GIF,直播,调查,讨论,电竞".split(",");
			for (String key : keys) {
				if (title.contains(key)) {
					tag = key;
					break;
				}
			}
		}
		if (TextUtils.isEmpty(tag)) {
			if (contentType == 4)
				tag = "直播";
			else if (videoCount > 0 || contentType == 1 || contentType == 2 || contentType == 12)
				tag = "视频";
		}
		return tag;
	}
	
	/**
	 * Elapsed times up to ten minutes, including future times, read 刚刚. After that, minutes, hours
	 * and days are whole units up to inclusive limits, and anything past seven days shows the
	 * yyyy-MM-dd date.
	 */
	public static String formatRelativeTime(Date time) {
		String txtTime = "";
		long dis = System.currentTimeMillis()- time.getTime();
		if (dis <=10 * 60 * 1000L) {
			txtTime = "刚刚";
		}
		else if (dis > 10 * 60 * 1000L && dis <=60 * 60 * 1000L) {
			// The long division truncates before ceil runs, so 25.5 minutes shows as 25分钟前, and
			// exactly one hour as 60分钟前.
			txtTime = (int) Math.ceil(dis / (60 * 1000L)) + "分钟前";
		}
		else if (dis > 60 * 60 * 1000L && dis <=24 * 60 * 60 * 1000L) {
			txtTime = (int) Math.ceil(dis / (60 * 60 * 1000L)) + "小时前";
		}
		else if (dis > 24 * 60 * 60 * 1000L && dis <= 7 * 24 * 60 * 60 * 1000L) {
			txtTime = (int) Math.ceil(dis / (24 * 60 * 60 * 1000L)) + "天前";
		}
		else if (dis > 7 * 24 * 60 * 60 * 1000L) {
			txtTime = "" + TyfAppUtils.dateFormat.format(time);
		}
		return txtTime;
	}

	/**
	 * Prepends intro, then shows the remaining days, hours and minutes with seconds dropped; 3
	 * days 5 hours 7 minutes gives "3天5时7分". At or after the end time the text is 已截止.
	 */
	public static String formatCountdown(long endTimestamp, String intro) {
		long now = System.currentTimeMillis();
		
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(intro))
			builder.append(intro);
		
		if (now < endTimestamp) {
			long times = endTimestamp - now;
			
			long d = times / (24 * 60 * 60 * 1000L) ; //计算差多少天
			long h = times % (24 * 60 * 60 * 1000L)/(60 * 60 * 1000L); //计算差多少小时
			long m = times % (60 * 60 * 1000L)/(60 * 1000L); //计算差多少分钟
			// For example, 24 hours 30 minutes left gives d=1 and h=0, shown as 0天24时30分.
			if (d == 1L && h == 0L) {//不足25小时时显示为0天24时
				d = 0L;
				h = 24L;
			}
			builder.append(String.format("%s天%s时%s分", d, h, m));
		}
		else
			builder.append("已截止");
		
		return builder.toString();
	}
	
}
