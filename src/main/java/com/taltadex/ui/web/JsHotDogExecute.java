/*
 * Dispatches actions named by web page script to native Java handlers and hands their results back
 * to the page. The constructor scans this class's own declared methods once and maps each
 * JSUriAnnotation value to its method. hotDogActionFun then looks up the request's host in that
 * map and invokes the method reflectively with the same JSHotDogInfo. Handlers that return a value
 * either send it through callbackFun, when the request names a callback function, or have it
 * returned as encoded text. Void handlers that finish later (network, share, follow) call
 * callbackFun themselves, often from a worker thread or an HTTP callback.
 */
package com.taltadex.ui.web;

import app.api.request.CircleApi;
import app.api.request.FavoriteApi;
import app.api.request.UserApi;
import app.social.cache.CircleFollowCache;
import app.social.cache.FavoriteInfoCache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppSettings;
import com.taltadex.app.AppShare;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.HttpRespose;
import com.taltadex.im.IMKitManager;
import com.taltadex.pojo.CircleFollow;
import com.taltadex.pojo.FavoriteInfo;
import com.taltadex.pojo.JsPicInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserAsset;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.LeagueActivity;
import com.taltadex.ui.TeamHomeActivity;
import com.taltadex.ui.home.HomeGameActivity;
import com.taltadex.ui.shell.H5JddGameActivity;
import com.taltadex.ui.shell.IngotLotteryActivity;
import com.taltadex.ui.shell.ShopActivity;
import com.taltadex.ui.shell.UBindPhoneActivity;
import com.taltadex.util.BytesCodec;
import com.taltadex.util.JsonUtil;
import com.taltadex.util.StringCodecUtils;
import com.taltadex.util.UrlUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class JsHotDogExecute {

    private static String TAG = "JsHotDog";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final JsHotDog jsHotDogInterface;
    /**
     * Maps each host name to its handler method. It is filled only in the constructor and read
     * only by hotDogActionFun; if two methods carry the same annotation value, the one
     * getDeclaredMethods lists last wins.
     */
    private final Map<String, Method> entity;

    /**
     * context may be null, in which case every dispatch through hotDogActionFun returns false
     * before any handler runs.
     */
    public JsHotDogExecute(Context context, JsHotDog jsHotDogInterface) {
        this.context = context;
        this.jsHotDogInterface = jsHotDogInterface;
        this.entity = new HashMap<>();
        // register every annotated handler under its JS host name
        for(Method method : this.getClass().getDeclaredMethods()) {
            JSUriAnnotation annotation = method.getAnnotation(JSUriAnnotation.class);
            // Annotations with an empty value are skipped, so no request can reach a handler
            // through an empty host.
            if(annotation != null && !TextUtils.isEmpty(annotation.value())) {
                this.entity.put(annotation.value(), method);
            }
        }
    }

    /**
     * Forwards a result to the JsHotDog interface; with a null interface the result is silently
     * dropped, including every asynchronous outcome.
     */
    public void callbackFun(JSHotDogInfo jsInfo,Object obj){
        if(jsHotDogInterface!=null){
            jsHotDogInterface.callbackFun(jsInfo, obj);
        }
    }

    /**
     * Returns false when context or jsInfo is null or the host has no handler. Returns encoded
     * text when a value-returning handler runs without callbackFun, and true otherwise, even when
     * the handler throws, since the exception is swallowed below. Example: tyf.getToken without
     * callbackFun returns the encoded token; with callbackFun set, the raw token goes to the
     * interface and the caller gets true.
     */
    public Object hotDogActionFun(JSHotDogInfo jsInfo){
        if (context == null || jsInfo == null) {
            return false;
        }
        final Method method = this.entity.get(jsInfo.getHost());
        if (method == null) {
            return false;
        }
        Object objTag;
        try {
            // Lets invoke reach the package-private handlers regardless of their access modifier.
            method.setAccessible(true);
            Object objRet= method.invoke(this, jsInfo);
            // A primitive boolean return type also passes this test, so boolean results are
            // encoded or sent back too. Void handlers skip straight to returning true, even when
            // their work is still pending.
            if(method.getReturnType()!=void.class&&method.getReturnType()!=Void.class){
                if(!TextUtils.isEmpty(jsInfo.getValue("callbackFun", ""))) {
                    callbackFun(jsInfo, objRet);
                }
                else {
                    // without a callback the result is returned encoded
                    objTag = "";
                    // Null or empty results become an empty string instead of being encoded; for
                    // example, getKeyVal with no keyname returns null and the page receives "".
                    if (objRet != null && !TextUtils.isEmpty(objRet.toString())) {
                        // The text is converted to UTF-8 through StringCodecUtils, then getBytes
                        // uses the platform default charset before BytesCodec encodes the bytes.
                        objTag = BytesCodec
                                .encode(StringCodecUtils
                                        .convertCharset(objRet.toString(), "UTF-8").getBytes());
                    }
                    return objTag;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }

    @JSUriAnnotation("tyf.quietMode")
    boolean quietMode(JSHotDogInfo hotDogInfo){
        // Returns the sound setting from AppSettings as is, read through AppContextHolder rather
        // than the held context.
        return new AppSettings(AppContextHolder.getContext()).isAppSound();
    }

    @JSUriAnnotation("tyf.getToken")
    String getToken(JSHotDogInfo hotDogInfo){
        // This is the same value getRemoteData appends as clientToken for app URLs.
        return AppHelper.getCurrentValue();
    }

    @JSUriAnnotation("tyf.setKeyVal")
    boolean setKeyVal(JSHotDogInfo hotDogInfo){
        String keyName = hotDogInfo.getValue("keyname", "");
        String keyVal=hotDogInfo.getValue("keyval","");
        if(!TextUtils.isEmpty(keyName)){
            // The preferences file is the package name plus "_webview", shared with getKeyVal.
            // commit writes synchronously and its success becomes the return value. An empty
            // keyval is stored as "", while an empty keyname writes nothing and returns false.
            return context.getSharedPreferences(context.getPackageName() + "_webview", Context.MODE_PRIVATE)
                    .edit().putString(keyName, keyVal).commit();
        }
        return false;
    }

    @JSUriAnnotation("tyf.getKeyVal")
    String getKeyVal(JSHotDogInfo hotDogInfo){
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_webview", Context.MODE_PRIVATE);
        String keyName= hotDogInfo.getValue("keyname", "");
        // An empty keyname gives null and an unknown key gives "". A callback can tell these
        // apart, but the encoded return turns both into "".
        return  !TextUtils.isEmpty(keyName)?sp.getString(keyName, ""):null;
    }

    @JSUriAnnotation("tyf.getRemoteData")
    void getRemoteData(final JSHotDogInfo hotDogInfo){
        final String loadUrl = hotDogInfo.getValue("url", "");
        final String mode = hotDogInfo.getValue("mode", "");
        if(URLUtil.isNetworkUrl(loadUrl)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ret=null;
                    HttpRespose httpRespose=new HttpRespose();
                    // A URL that AppHelper.isAppUrl accepts gets portalId=15 plus the current
                    // token as clientToken; any other URL gets only portalId=15.
                    httpRespose.setUrl(UrlUtils.appendParams(loadUrl, AppHelper.isAppUrl(loadUrl)
                            ? "portalId=15&clientToken=" + AppHelper.getCurrentValue() : "portalId=15"));
                    if("cache".equals(mode)){
                        // 60*60*24*30 is 2,592,000 seconds, so a cached response up to 30 days
                        // stale is accepted. "nocache" forces revalidation, and any other mode
                        // leaves the cache control unset.
                        httpRespose.setCacheControl(new CacheControl.Builder().maxStale(60*60*24*30, TimeUnit.SECONDS).build());
                    }
                    else if("nocache".equals(mode)){
                        httpRespose.setCacheControl(new CacheControl.Builder().noCache().build());
                    }
                    Response response=httpRespose.execute();
                    try {
                        if (response!=null){
                            // A non-successful status yields null rather than the error body.
                            ret=response.isSuccessful() ?  response.body().string() : null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Because this is in finally, the callback fires whether the body read
                        // succeeds or throws IOException, carrying null in the failure case.
                        callbackFun(hotDogInfo, ret);
                    }
                }
            }).start();
        }
        else {
            callbackFun(hotDogInfo, null);
        }
    }

    @JSUriAnnotation("tyf.getUserInfo")
    String getUserInfo(JSHotDogInfo jsInfo){
        UserInfo userInfo= UserSession.getInstance().getUserInfo();
        // Serializes the whole session UserInfo; the result is null when no user is in the
        // session.
        return userInfo==null?null:JsonUtil.getInstance().toJson(userInfo,UserInfo.class);
    }

    @JSUriAnnotation("tyf.getOpenUserInfo")
    String getOpenUserInfo(JSHotDogInfo hotDogInfo) {
        String partner = hotDogInfo.getValue("partner", "");
        UserInfo mUserInfo= UserSession.getInstance().getUserInfo();
        JSONObject jsonObject=null;
        if(!TextUtils.isEmpty(partner) && mUserInfo!=null){
            jsonObject= new JSONObject();
            try {
                jsonObject.put("userId", mUserInfo.getAuthorize().get(partner));
                jsonObject.put("nickname", mUserInfo.getNickname());
                jsonObject.put("headImg", mUserInfo.getHeadImg());
                jsonObject.put("sex", mUserInfo.getSex());
                jsonObject.put("description", mUserInfo.getDescription());
                UserAsset userAsset= mUserInfo.getUserAsset();
                JSONObject userAssetJsonObj= new JSONObject();
                userAssetJsonObj.put("ingotCount",userAsset.getIngotCount());
                userAssetJsonObj.put("coinCount",userAsset.getCoinCount());
                userAssetJsonObj.put("vipLevelId",userAsset.getVipLevelId());
                // The medal list is stored as a JSON string inside the object, not as a nested
                // array, so the page must parse it again.
                userAssetJsonObj.put("medalAwardList",JsonUtil.getInstance().toJson(userAsset.getMedalAwardList()));
                jsonObject.put("userAsset", userAssetJsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject!=null?jsonObject.toString():null;
    }

    @JSUriAnnotation("tyf.reloadUserPanel")
    void reloadUserPanel(JSHotDogInfo jsInfo){
        // Refetches user details with a null callback, so nothing is reported to the page;
        // hotDogActionFun returns true at once.
        new UserApi(context).getUserDetail((HttpCallback<UserInfo>)null);
    }

    @JSUriAnnotation("tyf.renewUserInfo")
    void renewUserInfo(final JSHotDogInfo jsInfo){
        if (UserSession.getInstance().isLoggedIn())
        {
            new UserApi(context).getUserDetail(new HttpCallback<UserInfo>() {
                @Override
                public void onCallback(UserInfo userInfo) {
                    callbackFun(jsInfo, userInfo != null);
                }
            });
        }
        else
        {
            callbackFun(jsInfo, false);
        }
    }

    @JSUriAnnotation("tyf.playContent")
    boolean playContent(JSHotDogInfo hotDogInfo) {
        int contentType = hotDogInfo.getValue("contentType", 0);
        int contentId = hotDogInfo.getValue("contentId", 0);
        // Both ids must be positive; zero, a negative value or a missing value returns false
        // without navigating.
        if(contentType>0 && contentId>0){
            IntentNavigator.from(context).toContent(contentType, contentId).start();
            return true;
        }
        return false;
    }

    @JSUriAnnotation("tyf.playSection")
    boolean playSection(JSHotDogInfo hotDogInfo) {
        int id = hotDogInfo.getValue("id", 0);
        boolean isParent = hotDogInfo.getValue("isParent", false);
        if(id>0) {
            IntentNavigator.from(context).toSection(id, isParent).start();
            return true;
        }
        return false;
    }

    @JSUriAnnotation("tyf.playSearcher")
    boolean playSearcher(JSHotDogInfo hotDogInfo){
        String keywords=hotDogInfo.getValue("keywords","");
        // Navigates even when keywords is empty.
        IntentNavigator.from(context).toSearch(keywords).start();
        return true;
    }

    @JSUriAnnotation("tyf.playUrl")
    boolean playUrl(JSHotDogInfo jsInfo){
        String playUrl=jsInfo.getValue("url", "");
        String mode=jsInfo.getValue("mode", "");
        if(TextUtils.isEmpty(playUrl)){
            return false;
        }
        // Only the exact mode "popup" opens the URL in a web dialog; any other mode, including
        // none, opens a full web page.
        if("popup".equals(mode)){
            IntentNavigator.from(context).toWebDialog(playUrl).start();
        }
        else {
            IntentNavigator.from(context).toWebUrl(playUrl).start();
        }
        return true;
    }

    @JSUriAnnotation("tyf.openFootballList")
    void openFootballList(JSHotDogInfo jsInfo) {
        // Differs from openBasketballList only in its fixed title string and type 1 versus 2.
        IntentNavigator.from(context).withString("title", "足球竞猜").withInt("type", 1)
                .toShell(HomeGameActivity.class).start();
    }

    @JSUriAnnotation("tyf.openBasketballList")
    void openBasketballList(JSHotDogInfo jsInfo) {
        IntentNavigator.from(context).withString("title", "篮球竞猜").withInt("type", 2)
                .toShell(HomeGameActivity.class).start();
    }

    @JSUriAnnotation("tyf.playH5Game")
    void playH5Game(JSHotDogInfo jsInfo){
        int gameId = jsInfo.getValue("id", 0);
        int gameType=jsInfo.getValue("type",0);
        String gameName=jsInfo.getValue("name", "");
        String gameUrl=jsInfo.getValue("url", "");
        int screenOrienType=jsInfo.getValue("orientation", 0);
        // Needs a nonzero id and type and a non-empty url; otherwise nothing opens and, since the
        // handler is void, the page gets no signal.
        if(gameId!=0 && gameType!=0 && !TextUtils.isEmpty(gameUrl)){
            Intent intent = H5JddGameActivity.createIntent(gameId, gameType, gameName, gameUrl, screenOrienType);
            IntentNavigator.from(context).withExtrasFrom(intent)
                    .toShell(H5JddGameActivity.class).start();
        }
    }

    @JSUriAnnotation("tyf.login")
    boolean login(JSHotDogInfo jsInfo) {
        UserSession.getInstance().showLogin(context);
        return true;
    }

    @JSUriAnnotation("tyf.openRecharge")
    boolean openRecharge(JSHotDogInfo jsInfo) {
        // Uses itemId 1 and goes through requireLogin, unlike openMall, which uses itemId 2
        // without it.
        IntentNavigator.from(context).requireLogin()
                .withInt("itemId",1)
                .toShell(ShopActivity.class).start();
        return true;
    }

    @JSUriAnnotation("tyf.playUrlBySystem")
    boolean playUrlBySystem(JSHotDogInfo jsInfo){
        final String playUrl=jsInfo.getValue("url", "");
        if(TextUtils.isEmpty(playUrl)){
            return false;
        }
        IntentNavigator.from(context).toExternalView(playUrl).start();
        return true;
    }

    @JSUriAnnotation("tyf.systemDownloaderApk")
    boolean systemDownloaderApk(JSHotDogInfo jsInfo){
        String playUrl=jsInfo.getValue("url", "");
        String title=jsInfo.getValue("title","");
        String description=jsInfo.getValue("description","");
        if(TextUtils.isEmpty(playUrl)) {
            return false;
        }
        else {
            // Download handling is delegated to TyfAppUtils; true means only that a URL was given.
            TyfAppUtils.downloadApk(context,playUrl,title,description);
            return true;
        }
    }

    @JSUriAnnotation("tyf.openIdentificationWin")
    boolean openIdentificationWin(JSHotDogInfo jsInfo){
        // The bind screen opens only when UserSession reports that a phone binding is needed,
        // carrying the current UserInfo under "userInfo". The handler returns true either way.
        if (UserSession.getInstance().needsBindPhone(context)) {
            UserInfo userInfo= UserSession.getInstance().getUserInfo();
            Intent intent=new Intent();
            intent.putExtra("userInfo",userInfo);
            IntentNavigator.from(context).withExtrasFrom(intent)
                    .setRequestCode(1903)
                    .toShell(UBindPhoneActivity.class).start();
        }
        return true;
    }

    @JSUriAnnotation("tyf.openEvaluateWin")
    boolean openEvaluateWin(JSHotDogInfo jsInfo){
        IntentNavigator.showMarketChooser(context);
        return true;
    }

    @JSUriAnnotation("tyf.playVideo")
    boolean playVideo(JSHotDogInfo jsInfo){
        String title=jsInfo.getValue("title","");
        String videoUrl=jsInfo.getValue("videoUrl","");
        String siteName=jsInfo.getValue("siteName","");
        String srcUrl=jsInfo.getValue("srcUrl","");
        if(TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        else {
            IntentNavigator.from(context).toVideoWithSource(title,videoUrl,0,0,siteName,srcUrl).start();
            return true;
        }
    }

    @JSUriAnnotation("tyf.openMall")
    boolean openMall(JSHotDogInfo jsInfo){
        IntentNavigator.from(context).withInt("itemId",2)
                .toShell(ShopActivity.class).start();
        return true;
    }

    @JSUriAnnotation("tyf.openIngotLottery")
    boolean openIngotLottery(JSHotDogInfo jsInfo){
        IntentNavigator.from(context).requireLogin()
                .toShell(IngotLotteryActivity.class).start();
        return true;
    }

    @JSUriAnnotation("tyf.closeWin")
    boolean closeWin(JSHotDogInfo jsInfo) {
        // Finishes the context only if it is an Activity that is not already finishing; true is
        // returned even when nothing was closed.
        if(context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
        return true;
    }

    @JSUriAnnotation("tyf.showPics")
    boolean showPics(JSHotDogInfo jsInfo) {
        int index = jsInfo.getValue("index", 0);
        String picList = jsInfo.getValue("picList", "");
        if(TextUtils.isEmpty(picList)) {
            return false;
        }

        JSONObject jsonObject = null;
        try {
            // If the text parses to a value that is not a JSON object, the cast throws
            // ClassCastException, which hotDogActionFun swallows before returning true.
            jsonObject = (JSONObject) new JSONTokener(picList).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject == null) {
            return false;
        }

        JSONArray picJsonArray = jsonObject.optJSONArray("picList");
        if(picJsonArray == null || picJsonArray.length() == 0) {
            return false;
        }

        ArrayList<JsPicInfo> picArray = new ArrayList<>();
        int count = picJsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jo = picJsonArray.optJSONObject(i);
            if(jo != null) {
                JsPicInfo picInfo = new JsPicInfo();
                picInfo.setTitle(jo.optString("title"));
                picInfo.setDes(jo.optString("des"));
                picInfo.setUrl(jo.optString("url"));
                picArray.add(picInfo);
            }
        }

        IntentNavigator.from(context).toGallery(picArray, index).start();
        return true;
    }

    @JSUriAnnotation("tyf.getFocusStatus")
    boolean getFocusStatus(JSHotDogInfo jsInfo) {
        int contentId = jsInfo.getValue("contentId", 0);
        int contentType = jsInfo.getValue("contentType", 0);
        if(contentId == 0 || contentType == 0) {
            return false;
        }

        if(UserSession.getInstance().getUserInfo() == null) {
            return false;
        }

        // content type 28 is a circle, everything else is a favorite
        if(contentType == 28) {
            return CircleFollowCache.getInstance().getStatus(contentId) == 1;
        } else {
            return FavoriteInfoCache.getInstance().getStatus(contentId, contentType) == 1;
        }
    }

    @JSUriAnnotation("tyf.cancelFocus")
    void cancelFocus(final JSHotDogInfo jsInfo) {
        int contentId = jsInfo.getValue("contentId", 0);
        int contentType = jsInfo.getValue("contentType", 0);
        if(contentId == 0 || contentType == 0) {
            callbackFun(jsInfo, false);
            return;
        }

        if(contentType == 28) {
            new CircleApi(context).unfollowCircle(contentId, new HttpCallback<ReplyInfo<Void>>() {
                @Override
                public void onCallback(ReplyInfo<Void> voidReplyInfo) {
                    callbackFun(jsInfo, voidReplyInfo != null && voidReplyInfo.isSuccess());
                }
            });
        } else {
            new FavoriteApi(context).removeFavorite(contentId, contentType, new HttpCallback<ReplyInfo<Void>>() {
                @Override
                public void onCallback(ReplyInfo<Void> voidReplyInfo) {
                    callbackFun(jsInfo, voidReplyInfo != null && voidReplyInfo.isSuccess());
                }
            });
        }
    }

    @JSUriAnnotation("tyf.addFocus")
    void addFocus(final JSHotDogInfo jsInfo) {
        int contentId = jsInfo.getValue("contentId", 0);
        int contentType = jsInfo.getValue("contentType", 0);
        if(contentId == 0 || contentType == 0) {
            callbackFun(jsInfo, false);
            return;
        }

        // Requires a session user; without one, false is reported at once and no request is made.
        if(UserSession.getInstance().getUserInfo() == null) {
            callbackFun(jsInfo, false);
            return;
        }

        if(contentType == 28) {
            new CircleApi(context).followCircle(contentId, new HttpCallback<ReplyInfo<CircleFollow>>() {
                @Override
                public void onCallback(ReplyInfo<CircleFollow> circleFollowReplyInfo) {
                    callbackFun(jsInfo, circleFollowReplyInfo != null && circleFollowReplyInfo.isSuccess());
                }
            });
        } else {
            new FavoriteApi(context).addFavorite(contentId, contentType, new HttpCallback<ReplyInfo<FavoriteInfo>>() {
                @Override
                public void onCallback(ReplyInfo<FavoriteInfo> favoriteInfoReplyInfo) {
                    callbackFun(jsInfo, favoriteInfoReplyInfo != null && favoriteInfoReplyInfo.isSuccess());
                }
            });
        }
    }

    @JSUriAnnotation("tyf.showSharePad")
    void showSharePad(final JSHotDogInfo jsInfo) {
        if(context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callbackFun(jsInfo, false);
            return;
        }

        final String shareUrl = jsInfo.getValue("shareUrl", "");
        final String coverUrl = jsInfo.getValue("coverUrl", "");
        final String txt = jsInfo.getValue("txt", "");
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // with a looper, and the share starts after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Only onResult reports true; errors and cancels report false, and onStart reports
                // nothing.
                AppShare.create((Activity) context).setText(txt).setUrl(shareUrl).setImageUrl(coverUrl).share2(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        callbackFun(jsInfo, true);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        callbackFun(jsInfo, false);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        callbackFun(jsInfo, false);
                    }
                });
            }
        });
    }

    @JSUriAnnotation("tyf.showMsg")
    boolean showMsg(JSHotDogInfo jsInfo) {
        String msg = jsInfo.getValue("msg", "");
        // An empty msg still shows an empty toast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return true;
    }

    @JSUriAnnotation("tyf.chatWithPeople")
    void chatWithPeople(JSHotDogInfo jsInfo) {
        int toUserId = jsInfo.getValue("userId", 0);
        if(toUserId <= 0) {
            return;
        }

        new UserApi(context).getUserInfo(toUserId, null, new HttpCallback<UserInfo>() {
            @Override
            public void onCallback(UserInfo userInfo) {
                if(userInfo != null && context != null) {
                    Intent intent = IMKitManager.getInstance().getKit().getChattingActivityIntent(userInfo.getImId(), "YOUR_IM_APP_KEY");
                    context.startActivity(intent);
                }
            }
        });
    }

    @JSUriAnnotation("tyf.openCustomerServices")
    void openCustomerServices(JSHotDogInfo jsInfo) {
        AppHelper.openCustomerService(context);
    }

    @JSUriAnnotation("tyf.showLeagueSchedule")
    void showLeagueSchedule(JSHotDogInfo jsInfo) {
        int leagueId = jsInfo.getValue("leagueId", 0);
        // leagueId is not checked, so 0 still opens LeagueActivity; this method differs from
        // showLeagueData only in index 1 versus 0.
        Intent intent = new Intent(context, LeagueActivity.class);
        intent.putExtra("contentId", leagueId);
        intent.putExtra("index", 1);
        context.startActivity(intent);
    }

    @JSUriAnnotation("tyf.showLeagueData")
    void showLeagueData(JSHotDogInfo jsInfo) {
        int leagueId = jsInfo.getValue("leagueId", 0);
        Intent intent = new Intent(context, LeagueActivity.class);
        intent.putExtra("contentId", leagueId);
        intent.putExtra("index", 0);
        context.startActivity(intent);
    }

    @JSUriAnnotation("tyf.showTeamSchedule")
    void showTeamSchedule(JSHotDogInfo jsInfo) {
        int teamId = jsInfo.getValue("teamId", 0);
        // Passes teamId as contentId with the fixed contentType 18 and index 2; a missing teamId
        // is sent as 0.
        Intent intent = new Intent(context, TeamHomeActivity.class);
        intent.putExtra("contentId", teamId);
        intent.putExtra("contentType", 18);
        intent.putExtra("index", 2);
        context.startActivity(intent);
    }
}
