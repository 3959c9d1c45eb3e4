/*
 * Serves as a JavaScript bridge for a page in a WebView, so the page can call this object's
 * @JavascriptInterface methods. Those calls arrive on a thread other than the UI thread, so every
 * step that touches the WebView in callbackFun, request and back is posted to a Handler on the
 * main looper. Navigation methods pass ids and URLs to IntentNavigator. Results go back to the
 * page by evaluating script strings built from a callback name plus an encoded value, and page
 * key/value data is kept in a private SharedPreferences file.
 */
package com.taltadex.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.taltadex.app.AppHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.HttpRespose;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.shell.UBindPhoneActivity;
import com.taltadex.util.BytesCodec;
import com.taltadex.util.StringCodecUtils;

import okhttp3.Response;

/**
 * The constructor must be given both the hosting activity and the WebView whose page calls in,
 * because results are pushed into that same view.
 */
public class JSUriHotDog extends BaseUriHotDog {
    private static String TAG = "JSUriHotDog";
    /**
     * Bound to the main looper so that posted work runs on the UI thread, where Android requires
     * WebView calls to happen.
     */
    private final Handler mHandler;
    /**
     * Used for navigation, preferences, login checks and finishing, and also tested for
     * isFinishing before callbacks are posted.
     */
    private FragmentActivity activity;
    private WebView webView;

    public JSUriHotDog(FragmentActivity aty, WebView view) {
        super(aty);
        mHandler = new Handler(Looper.getMainLooper());
        activity = aty;
        webView = view;
    }


    /**
     * 给 java代码确认，webView能与js交互
     */
    @JavascriptInterface
    public void runOnAndroidJavaScript() {
        // The current millisecond time goes back as a string, so 12345 produces
        // get4Android('12345'); the page can then tell that script evaluation from Java works.
        String params = System.currentTimeMillis() + "";
        String url = "get4Android('" + params + "')";
        WebViewCompat.evaluateJavascript(webView, url);
    }

    /**
     * js 交互动作
     */
    @JavascriptInterface
    @Override
    public Object hotdogAction(String hotdog) {
        // Overriding here adds @JavascriptInterface, which makes the inherited action callable
        // from the page; the work itself stays in the base class.
        return super.hotdogAction(hotdog);
    }

    @JavascriptInterface
    @Override
    public synchronized void callbackFun(final JSHotDogInfo jsHotDogInfo, final Object object) {
        final String callbackFun = jsHotDogInfo.getValue("callbackFun", "");
        // The callback template must contain the placeholder *Val, and the activity must still be
        // alive; otherwise nothing is sent to the page.
        if (activity != null && !activity.isFinishing() && webView != null && !TextUtils.isEmpty(callbackFun) && callbackFun.contains("*Val")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null object or one with an empty toString becomes "", which erases the
                        // placeholder, so the template onData('*Val') becomes onData('').
                        String objectStr = object != null && !TextUtils.isEmpty(object.toString()) ? StringCodecUtils.encode(object.toString(), "UTF-8") : "";
                        String finalCallbackFun = callbackFun.replace("*Val", objectStr);
                        WebViewCompat.evaluateJavascript(webView, finalCallbackFun);

                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    /**
     * 返回
     */
    @JSUriAnnotation(value = "tyf.goBack")
    boolean goBack(JSHotDogInfo hotDogInfo) {
        // Returns true only when a history step was actually taken, and false when there is no
        // view or no back history.
        boolean result = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
        }
        return result;
    }

    @JavascriptInterface
    public void play(int type, int id, int extra) {
        IntentNavigator.from(activity).toContent(type, id).start();
    }

    @JavascriptInterface
    public void playSimpleVideo(String title, String url, int type, int id, int extra) {
        IntentNavigator.from(activity).toVideoSource(title, url, type, id).start();
    }

    @JavascriptInterface
    public void playSimpleVideo(String title, String url, boolean flag, int type, int id, int extra) {
        IntentNavigator.from(activity).toVideoReplay(title, url, flag, type, id).start();
    }

    /**
     * Both playGame overloads open content type 14 with the given id, and the extra argument is
     * ignored.
     */
    @JavascriptInterface
    public void playGame(int id, int extra) {
        IntentNavigator.from(activity).toContent(14, id).start();
    }

    @JavascriptInterface
    public void playGame(int id) {
        IntentNavigator.from(activity).toContent(14, id).start();
    }

    /**
     * Left empty, so the page's call returns without doing anything.
     */
    @JavascriptInterface
    public void playGuessesGame(int id) {

    }

    @JavascriptInterface
    public void playSection(int id, boolean flag) {
        IntentNavigator.from(activity).toSection(id, flag).start();
    }

    @JavascriptInterface
    public void playBroadcastHorizontal(int id, int type) {
        IntentNavigator.from(activity).toVideo(id, type).start();
    }

    @JavascriptInterface
    public void playSearcher(String keyword, int type) {
        // Only the keyword is forwarded, and type is not used.
        IntentNavigator.from(activity).toSearch(keyword).start();
    }

    @JavascriptInterface
    public void request(final String url, final String callBackId) {
        // URLUtil.isNetworkUrl accepts only http and https URLs; any other scheme is answered at
        // once with the string 'null' and no request is made.
        if (!URLUtil.isNetworkUrl(url)) {
            WebViewCompat.evaluateJavascript(webView, callBackId + "('null')");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRespose httpRespose = new HttpRespose();
                httpRespose.setUrl(url);
                httpRespose.enqueue(new HttpCallback<Response>() {
                    @Override
                    public void onCallback(Response result) {
                        String resultTemp = null;
                        try {
                            // A body is read only from a non-null, successful response; a failed
                            // status, a null result or a read exception all leave resultTemp null.
                            resultTemp = result != null && result.isSuccessful() ? result.body().string() : null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(resultTemp)) {
                            // The body bytes are passed through BytesCodec before being placed
                            // inside single quotes in the call to callBackId.
                            WebViewCompat.evaluateJavascript(webView, callBackId + "('" + BytesCodec.encode(resultTemp.getBytes()) + "')");
                        } else {
                            WebViewCompat.evaluateJavascript(webView, callBackId + "('null')");
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void playUserHome(int userId) {
        // These four profile openers each pass a fixed content type along with the id the page
        // supplies.
        IntentNavigator.from(activity).toContent(21, userId).start();
    }

    @JavascriptInterface
    public void playTeamHome(int teamId) {
        IntentNavigator.from(activity).toContent(18, teamId).start();
    }

    @JavascriptInterface
    public void playSportsman(int sportsmanId) {
        IntentNavigator.from(activity).toContent(19, sportsmanId).start();
    }

    @JavascriptInterface
    public void playLeague(int leagueId) {
        IntentNavigator.from(activity).toContent(17, leagueId).start();
    }

    //打开外部连接
    @JavascriptInterface
    public void playUrlBySystem(String url) {
        IntentNavigator.from(activity).toExternalView(url).start();
    }


    @JavascriptInterface
    public void openEvaluateWin() {
        IntentNavigator.showMarketChooser(activity);
    }

    @JavascriptInterface
    public void playVedio(String tab, String url) {
        // Sends type and id as 0, because the page gives only a tab and a URL.
        IntentNavigator.from(activity).toVideoSource(tab, url, 0, 0).start();
    }

    @JavascriptInterface
    public void playVedio(String tab, String url, String hdUrl, String sdUrl) {
        IntentNavigator.from(activity).toVideoWithSource(tab, url, 0, 0, hdUrl, sdUrl).start();
    }

    @JavascriptInterface
    public String getTokenVal() {
        return AppHelper.getCurrentValue();
    }

    @JavascriptInterface
    public void setKeyVal(String key, String v) {
        // commit writes synchronously, so a following getKeyVal on the same file sees the value;
        // the file name is the package name plus _webview.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_webview", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, v);
        editor.commit();
    }

    @JavascriptInterface
    public String getKeyVal(String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName() + "_webview", Context.MODE_PRIVATE);
        // A missing key returns "" rather than null.
        return sharedPreferences.getString(key, "");
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public void back() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs through the handler because WebView history must be read and changed on the
                // UI thread; when there is no history the call does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void login() {
        UserSession.getInstance().showLogin(activity);
    }

    @JavascriptInterface
    public void openIdentificationWin() {
        // Opens the binding screen only when checkLogin returns true, and in that case passes the
        // session's user info as an extra.
        if (UserSession.getInstance().checkLogin(activity)) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            Intent intent = new Intent();
            intent.putExtra("userInfo", userInfo);
            // Request code 1903 is how the activity tells this screen's result apart in
            // onActivityResult.
            IntentNavigator.from(activity).withExtrasFrom(intent).setRequestCode(1903).toShell(UBindPhoneActivity.class).start();
        }
    }
}
