/*
 * Hosts a web game in a WebView and keeps a game server informed of the player's presence while
 * the page is open. onCreate sets up the window, title bar and WebView, then loads the game URL;
 * onStart, a repeating Handler message and onStop send enter, heartbeat and leave reports.
 * onResume also pushes page-activity state into the page's JavaScript and works out whether the
 * task button's point indicator should show. The field type decides the mode: when it is 1, the
 * title bar is hidden, a client token is added to the URL, and neither state reports nor task
 * refreshes are made.
 */
package com.taltadex.ui.shell;

import app.api.request.AppDataApi;
import app.api.request.HttpApi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.AppHelper;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAchievement;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.ui.web.WebViewCompat;
import com.taltadex.util.UrlUtils;
import com.yiisports.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EActivity(layout = R.layout.v4_activity_h5game, inject = true)
@EWindow(noActionBar = true)
public class H5JddGameActivity extends BaseShellPage implements Handler.Callback {
	@Extra("gameId") int gameId;
	@Extra("type") int type;
	@Extra("title") String title;
	@Extra("url") String url;
	@Extra("orientation") int orientation;
	
	@ViewById(R.id.webView) private WebView webView;
	@ViewById(R.id.taskPoint) View taskPoint;
	@ViewById(R.id.titleBar) private View titleBar;
	
	private Handler handler;
	
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	
	public static Intent createIntent(int gameId, int type, String title, String url, int orientation) {
		Intent intentNeed = new Intent();
		intentNeed.putExtra("gameId", gameId);
		intentNeed.putExtra("type", type);
		intentNeed.putExtra("title", title);
		intentNeed.putExtra("url", url);
		intentNeed.putExtra("orientation", orientation);
		
		return intentNeed;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		handler = new Handler(this);
		
		// An orientation of 1 forces landscape and hides the status bar; any other value keeps the
		// default orientation and window.
		if (orientation == 1) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		titleBar.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
		
		TextView title_ = (TextView) titleBar.findViewById(com.amar.library.R.id.title);
		title_.setText(title);
		
		TyfAppUtils.setupWebView(getActivity(), webView, null);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // ARGB colour with alpha 1 of 255, so the view is almost fully transparent rather than
        // painting an opaque background behind the page.
        webView.setBackgroundColor(0x01000000);
        
        String urlNeed = this.url;
        // Only type 1 pages get the clientToken query parameter; other types load the URL exactly
        // as passed in.
        if (type == 1) {
			urlNeed = UrlUtils.appendParams(urlNeed, "clientToken=" + AppHelper.getCurrentValue());
		}
        
        webView.loadUrl(urlNeed);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (type != 1) {
			reportGameState(1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the heartbeat loop: message 888 first fires after 100 ms, and handleMessage then
		// re-posts it every 10 s until onPause removes it.
		handler.sendEmptyMessageDelayed(888, 100);
		webView.onResume();
		
        // Tells the page it is active; onPause sends the matching 'false' so the game can pause
        // itself.
        WebViewCompat.evaluateJavascript(webView, "setWindowActive('true')");
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The delayed runnable can fire after the activity starts finishing, so it checks
				// before calling into the page.
				if (!isFinishing() && webView != null) {
					WebViewCompat.evaluateJavascript(webView, "tyf.assetChange()");
				}
			}
			
		}, 1000);
        
        if (type != 1) {
			// The task type id is the game id offset by 10, e.g. gameId 3 gives typeId 13; the
			// task button uses the same offset.
			refreshTasks(gameId + 10);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(888);
		WebViewCompat.evaluateJavascript(webView, "setWindowActive('false')");
		webView.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Restores the WebView from any fullscreen custom view before the activity leaves the
		// screen.
		if (customView != null) {
			webChromeClient.onHideCustomView();
		}
		
		if (type != 1) {
			reportGameState(2);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		// The WebView is detached from its parent and emptied before destroy() so the layout holds
		// no reference to a destroyed view.
		if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
	}
	
	@Click(value = { R.id.btnTask, R.id.btnBack })
	public void onClick(View view) {
		switch (view.getId()) { 		
		case R.id.btnTask:
		{
			IntentNavigator.from(getActivity()).withInt("typeId", gameId + 10).toShell(PopYouxiTaskActivity.class).start();
		}
		break;
		
		case R.id.btnBack:
		{
			finish();
		}
		break;
			
		default:
			break;
		}
	}
	
	private final WebViewClient webViewClient = new WebViewClient() {
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNeed) {
        	// Links starting with tenvideo2 are swallowed: returning true stops the WebView from
        	// loading them and nothing else opens them.
        	if (!TextUtils.isEmpty(urlNeed) && urlNeed.startsWith("tenvideo2")) {
				return true;
			}
        	
        	// Empty or non-HTTP(S) links are handed to another app only if some activity can
        	// handle ACTION_VIEW for them; returning false otherwise lets the WebView try the link
        	// itself.
        	if (TextUtils.isEmpty(urlNeed) || (!urlNeed.startsWith("http://") && !urlNeed.startsWith("https://"))) {
        		boolean canOpen = false;
        		if (!TextUtils.isEmpty(urlNeed)) {
        			Intent intent = new Intent();
    				intent.setAction(Intent.ACTION_VIEW);
    				Uri url = Uri.parse(urlNeed);
    				intent.setData(url);
    				List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
    				if (list != null && !list.isEmpty()) {
    					canOpen = true;
    					 
    					IntentNavigator.from(getActivity())
    					.toExternalView(urlNeed)
    					.start();
    				}
    			}
        		
        		return canOpen;
        	}
        	
        	// HTTP(S) links load inside this same WebView, so navigation never leaves the game
        	// page.
        	view.loadUrl(urlNeed);

        	return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            // Notifies the page's script that loading finished.
            WebViewCompat.evaluateJavascript(webView, "didFinishLoad('true')");
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        	
        	// Replaces the failed page with an empty document while keeping failingUrl as the base
        	// URL, so the WebView's own error page is not shown.
        	view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
        }
        
    };
    
    private final WebChromeClient webChromeClient = new WebChromeClient() {
    	
        @Override
        public void onShowCustomView(View view, CustomViewCallback arg1) {
        	super.onShowCustomView(view, arg1);
            
        	// custom (fullscreen) views are not shown; dismiss right away
            if (arg1 != null) {
            	// The callback is told at once that the custom view is hidden, so the page leaves
            	// fullscreen mode immediately.
            	arg1.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            
            // Puts the WebView back into the parent that held the custom view, then clears both
            // fields so a second call does nothing.
            if (customView != null){
            	ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                
                customView = null;
                if (customViewCallback != null) {
                	customViewCallback.onCustomViewHidden();
                	customViewCallback = null;
				}
            }
        }
        
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                long currentQuota, long estimatedSize, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
        	
            // Grants twice the size the page estimates it needs, e.g. an estimate of 5 MB yields a
            // 10 MB quota.
            quotaUpdater.updateQuota(2 * estimatedSize);
        }
        
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        	
            // Same doubling rule for the app cache: requiredStorage of 4 MB gives an 8 MB quota.
            quotaUpdater.updateQuota(2 * requiredStorage);
        }
    };

	@Override
	public boolean handleMessage(Message msg) {
		// Message 888 is the heartbeat tick; it is re-posted even when type is 1, but in that mode
		// no report is sent.
		if (msg.what == 888) {
			
			if (type != 1) {
				reportGameState(3);
			}
			
			handler.sendEmptyMessageDelayed(888, 10000);
		}
		
		// Returning false leaves the message unhandled as far as the Handler is concerned; the
		// heartbeat still works because the tick is re-posted above.
		return false;
	}
	
	/**
	 * Receives tyf.assetChange events from the event bus, registered in onCreate and unregistered
	 * in onDestroy, and forwards them to the page's script.
	 */
	@Subscriber(tag = "tyf.assetChange")
    public void assetChange(String obj) {   
    	if (!isFinishing() && webView != null) {
    		WebViewCompat.evaluateJavascript(webView, "tyf.assetChange()");
		}
    }
    
    /**
     * Maps the state code to a server path: 1 enter, 2 leave, 3 heartbeat, each carrying the game
     * id.
     */
    private void reportGameState(int gameState) {
    	//1:进入 2:离开 3:心跳
    	String url = "";
    	if (gameState == 1) {
    		url = "/jdd/game/into?gameId=" + gameId;
			
		} else if (gameState == 2) {
			url = "/jdd/game/quit?gameId=" + gameId;
			
		} else if (gameState == 3) {
			url = "/jdd/game/heartbeat?gameId=" + gameId;
			
		}
    	
    	HttpApi api = new HttpApi(getActivity());
    	// The reply is parsed as ReplyInfo, but nothing is done with it.
    	api.enqueueTyped(url, null, new TypeToken<ReplyInfo>(){}, new HttpCallback() {
			
			@Override
			public void onCallback(Object reply) {
				handleReply((ReplyInfo) reply);
			}

			public void handleReply(ReplyInfo reply) {
				
			}
			
		});
	}
    
    /**
     * Reads the user's achievements first, then the task settings, so both results are at hand
     * when deciding whether the task indicator shows.
     */
    void refreshTasks(final int typeId) {
		final int userId = UserSession.getInstance().getUserId();
		new AppDataApi(getActivity()).getUserAchievement(userId, new HttpCallback() {
			
			@Override
			public void onCallback(Object object) {
				final UserAchievement achievement = (UserAchievement) object;
				
				// The achievements request is asynchronous; once the activity is finishing, the
				// second request is not made.
				if (isFinishing()) {
					return;
				}
				
				new AppDataApi(getActivity()).fetchSettingBase(new HttpCallback() {

					@Override
					public void onRun(Object object) {
						SettingBaseInfo settingBase = (SettingBaseInfo) object;
						if (settingBase == null || settingBase.tasks == null) {
							return;
						}
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// Walks backwards so that removing a non-matching task does not shift the
						// indices still to be visited.
						for (int i = settingBase.tasks.size()-1; i >= 0; i--) {
							SettingBaseInfo.Task task = settingBase.tasks.get(i);
							if (task.typeId != typeId) {
								settingBase.tasks.remove(i);
								continue;
							}
							
							int currentNum = 0;
							if (achievement != null && achievement.datas != null) {
								for (UserAchievement.Data data : achievement.datas) {
									// Only an achievement record updated today counts; its value
									// becomes the progress for every item of the task, and earlier
									// days leave progress at 0.
									if (data.typeId == task.typeId && sdf.format(new Date()).equals(sdf.format(data.updateTime))) {
										currentNum = data.value;
										break;
									}
								}
							}				
							
							if (task.items == null) {
								continue;
							}
							
							for (int j = 0; j < task.items.size(); j++) {
								SettingBaseInfo.TaskItem item = task.items.get(j);
								// These stamps, together with Id and typeId, form the key looked
								// up in the local database when deciding whether a reward was
								// already drawn today.
								item._currentNum = currentNum;
								
								item._userId = userId;
								item._day = sdf.format(new Date());
							}
						}

					}

					@Override
					public void onCallback(Object object) {
						SettingBaseInfo settingBase = (SettingBaseInfo) object;
						// Works only on the first task in the list, and only while the activity is
						// still running.
						if (isFinishing() || settingBase == null || settingBase.tasks == null || settingBase.tasks.isEmpty()) {
							return;
						}
						
						SettingBaseInfo.Task task = settingBase.tasks.get(0);
						boolean canDrawAward = false;
						// At most the first three items are checked; the loop stops early as soon
						// as one reward can be drawn.
						for (int j = 0; task.items != null && j < 3 && j < task.items.size(); j++) {
							SettingBaseInfo.TaskItem item = task.items.get(j);
							
							SqlQuery query = new SqlQuery();
							// A row matching the item's Id, type, user and day means its reward
							// was already taken today.
							boolean isDraw = query.from(SettingBaseInfo.TaskItem.class)
										.where("Id = ?", item.Id)
										.and("typeId = ?", item.typeId)
										.and("_userId = ?", item._userId)
										.and("_day = ?", item._day)
										.exists();
							
							// 1: reward already drawn, 2: reward can be drawn, 3: target not reached
							int canDraw = item._currentNum >= item.targetNum ? (isDraw ? 1 : 2) : 3;
							// Example: progress 5 against target 3 with no stored row gives code
							// 2, so the indicator is shown; progress 2 gives code 3 and does not.
							if (canDraw == 2) {
								canDrawAward = true;
								break;
							}
						}
						
						// The task button's point indicator shows only while at least one checked
						// reward is ready to be drawn.
						taskPoint.setVisibility(canDrawAward ? View.VISIBLE : View.GONE);
					}
					
				});
			}
			
		});	
	}
    
}
