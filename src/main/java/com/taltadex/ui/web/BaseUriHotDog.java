/*
 * Bridges a WebView's JavaScript to native app features: JavaScript passes a URI string,
 * JSHotDogInfo parses it, and its host selects a handler method tagged with JSUriAnnotation, which
 * reads its parameters through getValue. The constructor scans the runtime class and its
 * superclasses once, so the host-to-method map is fixed before any call arrives. Handlers that
 * return a value hand it back either as an encoded string or through callbackFun, depending on the
 * callbackFun parameter. Void handlers, mostly network-backed or UI ones, report through
 * callbackFun themselves, often from another thread. The stored context is used to start
 * activities, read preferences and show UI.
 */
package com.taltadex.ui.web;

import app.social.cache.CircleFollowCache;
import app.social.cache.FavoriteInfoCache;
import app.api.request.CircleApi;
import app.api.request.FavoriteApi;
import app.api.request.UserApi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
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

public class BaseUriHotDog {
    private static String TAG = "BaseUriHotdog";
    /**
     * Bound to the main looper, so work posted here runs on the UI thread rather than the
     * JavaScript bridge thread that calls into this object. That work includes hotdogAction3
     * dispatch and the share panel.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Maps an annotation value such as "tyf.getToken" to its handler method. It is filled only in
     * the constructor and read by hotdogAction.
     */
    private Map<String, Method> entity;

    public BaseUriHotDog(Context context) {
        this.context = context;
        entity = new HashMap<>();
        // getClass() gives the runtime class, so handlers declared on a subclass are registered
        // along with the ones declared here.
        initEntity(this.getClass());
    }

    /**
     * Registers each declared method, of any visibility, that carries a non-empty JSUriAnnotation
     * value, then recurses up the superclass chain until Object. Subclasses are scanned first, so
     * a superclass method with the same value replaces the subclass entry in the map.
     */
    void initEntity(Class<?> cc) {
        Method[] ms = cc.getDeclaredMethods();
        if (null != ms) {
            for (Method m : ms) {
                JSUriAnnotation anno = m.getAnnotation(JSUriAnnotation.class);
                if (null != anno && null != anno.value() && anno.value().length() != 0) {
                    entity.put(anno.value(), m);
                }
            }
        }
        Class<?> cc2 = cc.getSuperclass();
        if (null != cc2 && cc2 != Object.class) {
            initEntity(cc2);
        }
    }

    /**
     * The dispatch is posted to the main thread, so the handler runs on the UI thread. Its return
     * value is discarded and JavaScript gets nothing back.
     */
    @JavascriptInterface
    public void hotdogAction3(final String hotdog) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hotdogAction(hotdog);
            }
        });

    }

    /**
     * Returns false when there is no context, the URI cannot be parsed or its host has no handler.
     * Otherwise the handler is invoked reflectively. Void handlers yield true at once, because
     * they report through callbackFun on their own.
     */
    @JavascriptInterface
    public Object hotdogAction(String uri) {
        if (null == context) {
            return false;
        }
        JSHotDogInfo info = JSHotDogInfo.create(uri);
        if (null == info) {
            return false;
        }
        String mType = info.getHost();
        Method m = entity.get(mType);
        if (null == m) {
            return false;
        }
        Object ret = null;
        try {
            // Needed because the handlers here are package-private, not public.
            m.setAccessible(true);
            ret = m.invoke(this, info);
            if (m.getReturnType() == Void.TYPE || m.getReturnType() == Void.class) {
                return true;
            }
            // With a callbackFun parameter the result is passed to callbackFun and JavaScript
            // receives true. Without one the result is returned directly.
            String callbackFun = info.getValue("callbackFun", "");
            if (TextUtils.isEmpty(callbackFun)) {
                // no callback: return the encoded result directly
                String result = "";
                // A null or empty result gives "". Otherwise the toString form, for example
                // "false" from a boolean handler, is encoded with StringCodecUtils using UTF-8,
                // and the bytes of that string are encoded again with BytesCodec.
                if (null != ret && !TextUtils.isEmpty(ret.toString())) {
                    result = StringCodecUtils.encode(ret.toString(), "UTF-8");
                    result = BytesCodec.encode(result.getBytes());
                }
                return result;
            } else {
                callbackFun(info, ret);
                return true;
            }
        } catch (Exception e) {
            // Exceptions from the invocation, including a handler's own exception wrapped by
            // reflection, are swallowed and true is returned.
            return true;
        }
    }

    @JavascriptInterface
    public synchronized void callbackFun(final JSHotDogInfo info, final Object ret) {

    }

    /**
     * Returns AppSettings.isAppSound for settings built from AppContextHolder's context rather
     * than from the stored context.
     */
    @JSUriAnnotation("tyf.quietMode")
    boolean quietMode(JSHotDogInfo target) {
        AppSettings setting = new AppSettings(AppContextHolder.getContext());
        return setting.isAppSound();
    }


    /***
     * 获取tocken
     */
    @JSUriAnnotation("tyf.getToken")
    String getToken(JSHotDogInfo target) {
        // Returns AppHelper.getCurrentValue, the same value getRemoteData appends as clientToken
        // for app URLs.
        return AppHelper.getCurrentValue();
    }


    /**
     * 存储JS数据key-val
     */
    @JSUriAnnotation("tyf.setKeyVal")
    boolean setKeyVal(JSHotDogInfo target) {
        String key = target.getValue("keyname", "");
        String val = target.getValue("keyval", "");

        // Uses a preferences file named after the package plus "_webview", shared with getKeyVal.
        // commit writes synchronously, so the returned boolean reflects the outcome of the write.
        SharedPreferences s = context.getSharedPreferences(context.getPackageName() + "_webview",
                Context.MODE_PRIVATE);
        // An empty keyname is rejected before any edit and gives false. An empty keyval is stored
        // as-is.
        return !TextUtils.isEmpty(key) && s.edit().putString(key, val).commit();

    }

    /***
     * 获取JS值
     */
    @JSUriAnnotation("tyf.getKeyVal")
    String getKeyVal(JSHotDogInfo target) {

        SharedPreferences s = context.getSharedPreferences(context.getPackageName() + "_webview",
                Context.MODE_PRIVATE);
        String key = target.getValue("keyname", "");
        // A missing key gives "", while an empty keyname gives null. hotdogAction turns both into
        // an empty result string.
        if (!TextUtils.isEmpty(key)) {
            return s.getString(key, "");
        } else {
            return null;
        }
    }

    /***
     * 获取远程数据
     */
    @JSUriAnnotation("tyf.getRemoteData")
    void getRemoteData(final JSHotDogInfo target) {
        final String load_url = target.getValue("url", "");
        final String mode = target.getValue("mode", "");
        // Only network URLs are fetched. Anything else is answered at once with a null result
        // through callbackFun.
        if (!URLUtil.isNetworkUrl(load_url)) {
            callbackFun(target, null);
            return;
        }
        // The request runs on a new thread, so callbackFun is later invoked off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRespose rep = new HttpRespose();
                // App URLs get portalId=15 plus the current token as clientToken; other URLs get
                // only portalId=15.
                rep.setUrl(UrlUtils.appendParams(load_url, AppHelper.isAppUrl(load_url)
                        ? "portalId=15&clientToken=" + AppHelper.getCurrentValue() : "portalId=15"));
                // Mode "cache" accepts a cached copy up to 2592000 seconds (30 days) stale,
                // "nocache" forces revalidation, and any other value keeps the default policy.
                if ("cache".equals(mode)) {
                    rep.setCacheControl(new CacheControl.Builder().maxStale(2592000, TimeUnit.SECONDS)
                            .build());
                } else if ("nocache".equals(mode)) {
                    rep.setCacheControl(new CacheControl.Builder().noCache().build());
                }
                String body = null;
                Response response = rep.execute();
                try {
                    if (response != null && response.isSuccessful()) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so JavaScript always gets an answer. body stays null after
                    // a failed request, a non-success status or a read error.
                    callbackFun(target, body);
                }
            }
        }).start();
    }

    @JSUriAnnotation("tyf.getUserInfo")
    String getUserInfo(JSHotDogInfo target) {
        // Serializes the whole session UserInfo with JsonUtil, or returns null when no user is in
        // the session.
        UserInfo ui = UserSession.getInstance().getUserInfo();
        if (null == ui) {
            return null;
        }
        return JsonUtil.getInstance().toJson(ui, UserInfo.class);
    }

    @JSUriAnnotation("tyf.getOpenUserInfo")
    String getOpenUserInfo(JSHotDogInfo target) {
        String partnerCode = target.getValue("partner", "");
        UserInfo ui = UserSession.getInstance().getUserInfo();
        // Both a partner code and a session user are required; otherwise the result is null.
        if (TextUtils.isEmpty(partnerCode) || null == ui) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            // The userId is looked up in the user's authorize map by the given partner code.
            obj.put("userId", ui.getAuthorize().get(partnerCode));
            obj.put("nickname", ui.getNickname());
            obj.put("headImg", ui.getHeadImg());
            obj.put("sex", ui.getSex());
            obj.put("description", ui.getDescription());
            UserAsset ua = ui.getUserAsset();
            JSONObject ua_json = new JSONObject();
            ua_json.put("ingotCount", ua.getIngotCount());
            ua_json.put("coinCount", ua.getCoinCount());
            ua_json.put("vipLevelId", ua.getVipLevelId());
            ua_json.put("medalAwardList", JsonUtil.getInstance().toJson(ua.getMedalAwardList()));
            obj.put("userAsset", ua_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @JSUriAnnotation("tyf.reloadUserPanel")
    void reloadUserPanel(JSHotDogInfo target) {
        // Refreshes user details with no callback, so JavaScript is not told when the refresh
        // finishes.
        new UserApi(context).getUserDetail((HttpCallback) null);
    }

    @JSUriAnnotation("tyf.renewUserInfo")
    void renewUserInfo(final JSHotDogInfo target) {
        // JavaScript gets true only if the user is logged in and the refresh returns a non-null
        // UserInfo.
        if (UserSession.getInstance().isLoggedIn()) {
            new UserApi(context).getUserDetail(new HttpCallback<UserInfo>() {
                @Override
                public void onCallback(UserInfo userInfo) {
                    callbackFun(target, userInfo != null);
                }
            });
        } else {
            callbackFun(target, false);
        }
    }

    /**
     * 播放媒体
     */
    @JSUriAnnotation("tyf.playContent")
    boolean playContent(JSHotDogInfo target) {
        int cType = target.getValue("contentType", 0);
        int cId = target.getValue("contentId", 0);
        // Both ids must be positive. A missing parameter defaults to 0, which leads to false and
        // no navigation.
        if (cType > 0 && cId > 0) {
            IntentNavigator.from(context)
                    .toContent(cType, cId)
                    .start();
            return true;
        }
        return false;
    }

    /***
     * 播放栏目
     */
    @JSUriAnnotation("tyf.playSection")
    boolean playSection(JSHotDogInfo target) {
        int id = target.getValue("id", 0);
        boolean isParent = target.getValue("isParent", false);// 是否为父栏目
        if (id > 0) {
            IntentNavigator.from(context)
                    .toSection(id, isParent)
                    .start();
            return true;
        }
        return false;
    }

    /***
     * 播放搜索
     */
    @JSUriAnnotation("tyf.playSearcher")
    boolean playSearcher(JSHotDogInfo target) {
        // An empty keyword string still opens the search screen.
        String keywords = target.getValue("keywords", "");
        IntentNavigator.from(context)
                .toSearch(keywords)
                .start();
        return true;
    }

    @JSUriAnnotation("tyf.playUrl")
    boolean playUrl(JSHotDogInfo target) {
        String url = target.getValue("url", "");

        String mode = target.getValue("mode", "");

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Mode "popup" opens the URL in a web dialog; any other mode opens a full web page.
        if ("popup".equals(mode)) {
            // 做成 弹出层
            IntentNavigator.from(context)
                    .toWebDialog(url).start();
        } else {
            IntentNavigator.from(context)
                    .toWebUrl(url).start();
        }
        return true;
    }

    /**
     * 打开小游戏
     * target.tyf://tyf.playH5Game?id=小游戏id&type=游戏类型值&name=游戏名称&url=打开游戏的地址&orientation=屏幕大小
     */
    @JSUriAnnotation("tyf.playH5Game")
    void playH5Game(JSHotDogInfo target) {
        int id = target.getValue("id", 0);
        int type = target.getValue("type", 0);
        String name = target.getValue("name", "");
        String url = target.getValue("url", "");
        int orientation = target.getValue("orientation", 0);

        // id and type must be non-zero and url must be non-empty. name and orientation may stay at
        // their defaults.
        if (id == 0 || type == 0 || TextUtils.isEmpty(url)) {
            return;
        }
        Intent param = H5JddGameActivity.createIntent(id, type, name, url, orientation);
        IntentNavigator.from(context)
                .withExtrasFrom(param)
                .toShell(H5JddGameActivity.class)
                .start();
    }

    @JSUriAnnotation("tyf.login")
    boolean login(JSHotDogInfo target) {
        UserSession.getInstance().showLogin(context);
        return true;
    }

    @JSUriAnnotation("tyf.openRecharge")
    boolean openRecharge(JSHotDogInfo target) {
        // ShopActivity receives itemId 1 here and itemId 2 from openMall, which is the only
        // difference between the two handlers.
        IntentNavigator.from(context).withInt("itemId", 1).toShell(ShopActivity.class).start();
        return true;
    }

    @JSUriAnnotation("tyf.playUrlBySystem")
    boolean playUrlBySystem(JSHotDogInfo target) {
        String url = target.getValue("url", "");
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            IntentNavigator.from(context)
                    .toExternalView(url).start();
            return true;
        }
    }

    @JSUriAnnotation("tyf.systemDownloaderApk")
    boolean systemDownloaderApk(JSHotDogInfo target) {
        String url = target.getValue("url", "");
        String title = target.getValue("title", "");
        String description = target.getValue("description", "");

        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            TyfAppUtils.downloadApk(context,
                    url,
                    title,
                    description);
            return true;
        }
    }

    @JSUriAnnotation("tyf.openIdentificationWin")
    boolean openIdentificationWin(JSHotDogInfo target) {
        // The bind-phone screen opens only when needsBindPhone says so, with the session user as
        // an extra and request code 1903. The result is true either way.
        if (UserSession.getInstance().needsBindPhone(context)) {
            UserInfo auth = UserSession.getInstance().getUserInfo();
            Intent intent = new Intent();
            intent.putExtra("userInfo", auth);

            IntentNavigator.from(context)
                    .withExtrasFrom(intent)
                    .setRequestCode(1903)
                    .toShell(UBindPhoneActivity.class)
                    .start();
        }
        return true;
    }

    @JSUriAnnotation("tyf.openEvaluateWin")
    boolean openEvaluateWin(JSHotDogInfo target) {
        IntentNavigator.showMarketChooser(context);
        return true;
    }

    /**
     * 打开内置视频播放器
     */
    @JSUriAnnotation("tyf.playVideo")
    boolean playVideo(JSHotDogInfo target) {
        String name = target.getValue("title", "");
        String url = target.getValue("videoUrl", "");
        String siteName = target.getValue("siteName", "");
        String srcUrl = target.getValue("srcUrl", "");

        // Only videoUrl is required. title, siteName and srcUrl default to empty, and the two
        // zeros are passed unchanged.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            IntentNavigator.from(context)
                    .toVideoWithSource(name, url, 0, 0, siteName, srcUrl)
                    .start();
            return true;
        }
    }

    @JSUriAnnotation("tyf.openMall")
    boolean openMall(JSHotDogInfo target) {
        IntentNavigator.from(context).withInt("itemId", 2).toShell(ShopActivity.class).start();
        return true;
    }

    @JSUriAnnotation("tyf.openIngotLottery")
    boolean openIngotLottery(JSHotDogInfo target) {
        // requireLogin is applied before the lottery shell is opened.
        IntentNavigator.from(context).requireLogin().toShell(IngotLotteryActivity.class).start();
        return true;
    }

    @JSUriAnnotation("tyf.closeWin")
    boolean closeWin(JSHotDogInfo info) {
        // Finishes only an Activity context that is not already finishing. Other contexts are left
        // alone, and true is returned regardless.
        if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
        return true;
    }

    @JSUriAnnotation("tyf.showPics")
    boolean showPics(JSHotDogInfo target) {
        int index = target.getValue("index", 0);
        // picList is JSON text whose top-level object holds a "picList" array. For example,
        // {"picList":[{"title":"a","url":"u"}]} yields one JsPicInfo with title "a", des "" and
        // url "u".
        String picList = target.getValue("picList", "");

        if (TextUtils.isEmpty(picList)) {
            return false;
        }
        JSONObject obj = null;
        try {
            Object json = new JSONTokener(picList).nextValue();
            // A parse error leaves obj null, and the call returns false.
            obj = (JSONObject) json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == obj) {
            return false;
        }
        JSONArray arr = obj.optJSONArray("picList");
        if (null == arr || arr.length() == 0) {
            return false;
        }
        ArrayList<JsPicInfo> list = new ArrayList<>();
        int len = arr.length();
        for (int j = 0; j < len; j++) {
            JSONObject tmp = arr.optJSONObject(j);
            // Non-object entries are skipped, so the list may be shorter than the array, while
            // index is passed unchanged.
            if (null != tmp) {
                JsPicInfo pi = new JsPicInfo();
                pi.setTitle(tmp.optString("title"));
                pi.setDes(tmp.optString("des"));
                pi.setUrl(tmp.optString("url"));
                list.add(pi);
            }
        }
        IntentNavigator.from(context)
                .toGallery(list, index)
                .start();
        return true;
    }

    @JSUriAnnotation("tyf.getFocusStatus")
    boolean getFocusStatus(JSHotDogInfo target) {
        int contentId = target.getValue("contentId", 0);
        int contentType = target.getValue("contentType", 0);

        // Without both ids or a session user the status is false. contentType 28 is checked in the
        // circle-follow cache and other types in the favorites cache; a status of 1 counts as
        // followed.
        if (contentId == 0 || contentType == 0 || UserSession.getInstance().getUserInfo() == null) {
            return false;
        } else if (contentType == 28) {
            return CircleFollowCache.getInstance().getStatus(contentId) == 1;
        } else {
            return FavoriteInfoCache.getInstance().getStatus(contentId, contentType) == 1;
        }
    }

    @JSUriAnnotation("tyf.cancelFocus")
    void cancelFocus(final JSHotDogInfo target) {
        final int contentId = target.getValue("contentId", 0);
        final int contentType = target.getValue("contentType", 0);

        // Routes by contentType like addFocus: 28 goes to CircleApi and other types to
        // FavoriteApi. Success means a non-null reply whose isSuccess is true.
        if (contentId == 0 || contentType == 0) {
            callbackFun(target, false);
        } else if (contentType == 28) {
            new CircleApi(context).unfollowCircle(contentId, new HttpCallback<ReplyInfo<Void>>() {
                @Override
                public void onCallback(ReplyInfo<Void> reply) {
                    callbackFun(target, reply != null && reply.isSuccess());
                }
            });
        } else {
            new FavoriteApi(context).removeFavorite(contentId, contentType, new HttpCallback<ReplyInfo<Void>>() {
                @Override
                public void onCallback(ReplyInfo<Void> reply) {
                    callbackFun(target, reply != null && reply.isSuccess());
                }
            });
        }
    }

    @JSUriAnnotation("tyf.addFocus")
    void addFocus(final JSHotDogInfo target) {
        final int contentId = target.getValue("contentId", 0);
        final int contentType = target.getValue("contentType", 0);

        if (contentId == 0 || contentType == 0) {
            callbackFun(target, false);
        } else if (UserSession.getInstance().getUserInfo() == null) {
            callbackFun(target, false);
        } else if (contentType == 28) {
            new CircleApi(context).followCircle(contentId, new HttpCallback<ReplyInfo<CircleFollow>>() {
                @Override
                public void onCallback(ReplyInfo<CircleFollow> reply) {
                    callbackFun(target, reply != null && reply.isSuccess());
                }
            });
        } else {
            new FavoriteApi(context).addFavorite(contentId, contentType, new HttpCallback<ReplyInfo<FavoriteInfo>>() {
                @Override
                public void onCallback(ReplyInfo<FavoriteInfo> reply) {
                    callbackFun(target, reply != null && reply.isSuccess());
                }
            });
        }
    }

    @JSUriAnnotation("tyf.showSharePad")
    void showSharePad(final JSHotDogInfo target) {
        // Sharing needs a live Activity; otherwise JavaScript gets false at once.
        if (null == context || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callbackFun(target, false);
            return;
        }
        final String shareUrl = target.getValue("shareUrl", "");
        final String coverUrl = target.getValue("coverUrl", "");
        final String txt = target.getValue("txt", "");

        // Posted to the main thread because the share panel is UI.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppShare.create((Activity) context)
                        .setText(txt)
                        .setUrl(shareUrl)
                        .setImageUrl(coverUrl)
                        .share2(new UMShareListener() {
                            // onStart reports nothing. onResult answers true, and onError and
                            // onCancel answer false.
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                callbackFun(target, true);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                callbackFun(target, false);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                callbackFun(target, false);
                            }
                        });
            }
        });
    }

    @JSUriAnnotation("tyf.showMsg")
    boolean showMsg(JSHotDogInfo target) {
        String msg = target.getValue("msg", "");
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return true;
    }

    @JSUriAnnotation("tyf.chatWithPeople")
    void chatWithPeople(JSHotDogInfo target) {
        int userId = target.getValue("userId", 0);
        // Non-positive user ids are ignored without any answer.
        if (userId <= 0) {
            return;
        }
        // The user is looked up first because the chat screen is opened by the IM id taken from
        // the fetched UserInfo. Nothing opens if the lookup yields null or the context is gone.
        new UserApi(context).getUserInfo(userId, null, new HttpCallback<UserInfo>() {
            @Override
            public void onCallback(UserInfo userInfo) {
                if (null == userInfo || null == context) {
                    return;
                }
                Intent intent = IMKitManager.getInstance().getKit().getChattingActivityIntent(userInfo.getImId(), "YOUR_IM_APP_KEY");
                context.startActivity(intent);
            }
        });
    }

    @JSUriAnnotation("tyf.openCustomerServices")
    void openCustomerServices(JSHotDogInfo target) {
        AppHelper.openCustomerService(context);
    }

    @JSUriAnnotation("tyf.showLeagueSchedule")
    void showLeagueSchedule(JSHotDogInfo target) {
        int leagueId = target.getValue("leagueId", 0);

        Intent intent = new Intent(context, LeagueActivity.class);
        intent.putExtra("contentId", leagueId);
        // Index 1 here and index 0 in showLeagueData are the only difference between the two
        // handlers. A missing leagueId is passed as 0.
        intent.putExtra("index", 1);
        context.startActivity(intent);
    }

    @JSUriAnnotation("tyf.showLeagueData")
    void showLeagueData(JSHotDogInfo target) {
        int leagueId = target.getValue("leagueId", 0);

        Intent intent = new Intent(context, LeagueActivity.class);
        intent.putExtra("contentId", leagueId);
        intent.putExtra("index", 0);
        context.startActivity(intent);
    }

    @JSUriAnnotation("tyf.showTeamSchedule")
    void showTeamSchedule(JSHotDogInfo target) {
        int teamId = target.getValue("teamId", 0);

        Intent intent = new Intent(context, TeamHomeActivity.class);
        intent.putExtra("contentId", teamId);
        // Opens TeamHomeActivity for the given team id with contentType 18 and index 2.
        intent.putExtra("contentType", 18);
        intent.putExtra("index", 2);
        context.startActivity(intent);
    }
}
