/*
 * Builds the user-account server calls on top of ServerApi's resolveUrl and getBaseUrl. The calls
 * cover captcha URL, SMS code, validation, login and auto-login, registration, password reset and
 * change, profile update, and user lookups. Apart from getCaptchaUrl, each method returns a
 * Flowable from RequestFactory whose reply is parsed into ReplyInfo or UserInfo, with Gson type
 * tokens for generic types. The login, register, update and detail calls write the returned
 * UserInfo into the UserSession singleton in doOnNext, so the session changes only after a caller
 * subscribes and a reply arrives. autoLogin reads that same session, and the last login type in
 * AppPres, to choose between a guest login, a re-login with saved credentials, or a reply built
 * from the stored user.
 */
package app.api;

import android.os.Build;
import android.text.TextUtils;

import app.http.request.GetRequest;
import app.http.request.PostRequest;
import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;
import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.CryptoUtil;
import com.taltadex.util.DensityUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserApi extends ServerApi {

    /**
     * 图片验证码地址。
     */
    public String getCaptchaUrl(String clientToken) {
        // A null or empty token falls back to AppHelper.getCurrentValue(), so the query still
        // carries a clientToken value.
        if (TextUtils.isEmpty(clientToken)) {
            clientToken = AppHelper.getCurrentValue();
        }
        // The current time in milliseconds goes in as randomParam, so two calls made at different
        // moments yield different URLs and a cached captcha image is not reused.
        return getBaseUrl() + String.format("/captcha?clientToken=%s&randomParam=%s", clientToken, System.currentTimeMillis());
    }

    /**
     * 请求短信验证码
     */
    public Flowable<RequestResult<ReplyInfo>> sendCode(String clientToken, String mobilePhone, String captcha){
        // GET request; clientToken and captcha are added only when non-empty, while mobilePhone is
        // added unconditionally.
        GetRequest request = RequestFactory.get(resolveUrl("/user/send_code"));
        if (!TextUtils.isEmpty(clientToken)) {
            request.addParam("clientToken", (Object) clientToken);
        }
        request.addParam("mobilePhone", (Object) mobilePhone);
        if (!TextUtils.isEmpty(captcha)) {
            request.addParam("captcha", (Object) captcha);
        }
        // Parsed with the raw ReplyInfo class, so any data payload in the reply is not bound to a
        // specific type.
        return request.build().parse(ReplyInfo.class);
    }

    /**
     * 校验用户信息
     */
    public Flowable<RequestResult<ReplyInfo<UserInfo>>> validateUser(Map<String, Object> map){
        // The anonymous TypeToken subclass keeps the generic ReplyInfo<UserInfo> type that a class
        // literal would lose to erasure, so the nested data is parsed as UserInfo.
        Type type = new TypeToken<ReplyInfo<UserInfo>>(){}.getType();
        // Every entry of map becomes a request parameter; the method adds none of its own.
        return RequestFactory.get(resolveUrl("/user/validate"))
                .addParams(map)
                .build()
                .parse(type);
    }

    /**
     * 根据本地保存的用户信息自动登录
     */
    public Flowable<RequestResult<ReplyInfo<UserInfo>>> autoLogin() {
        // Set by whichever branch below runs, except the guest branch, which returns directly.
        Flowable<RequestResult<ReplyInfo<UserInfo>>> observable;

        // Branch choice: no stored user means a guest login with the device IMEI, account type 1
        // means a repeat login with the stored account, an invalid session means a re-login with
        // saved credentials, and otherwise the stored user is returned as it is.
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // 如果参数UserInfo是空值，则按游客方式登录
        if (userInfo == null) {
            // With no stored user, the IMEI is the account, the password is empty and the type is
            // 1; login() omits the password field because it is empty.
            observable = login(DensityUtil.getImei(AppContextHolder.getContext()), "", 1, null, null, null, null);
        }
        // 如果是游客，则按游客帐号登录
        else if (userInfo.getAccountType() == 1) {
            // The login log is subscribed fire-and-forget here, while the returned login Flowable
            // does nothing until the caller subscribes.
            UserSession.getInstance().clear();
            // 保存登录日志
            new LoginLogApi().saveLoginLog(userInfo.getAccount(), 1)
                    .subscribe();
            // accountType is 1 in this branch, so this repeats the guest login with the stored
            // account name.
            return login(userInfo.getAccount(), "", userInfo.getAccountType(), null, null, null, null);
        }
        // 不是游客，session无效时
        else if (!userInfo.isSessionValid()) {
            // The type saved in AppPres takes precedence; the stored user's own type is used only
            // when nothing was saved.
            int lastLoginAccountType = AppPres.getInstance().getInt("last_login_account_type", userInfo.getAccountType());
            // Types 4, 6, 7 and 8 each take a different id from the stored UserInfo and send no
            // password; any other type uses the account name plus the password UserSession keeps
            // for it.
            String account2 = null, password2 = null;
            // 微博登录
            if (lastLoginAccountType == 4) {
                account2 = userInfo.getWeiboId();
                password2 = null;
                // QQ登录
            } else if (lastLoginAccountType == 6) {
                account2 = userInfo.getQqId();
                password2 = null;
                // 淘宝登录
            } else if (lastLoginAccountType == 7) {
                account2 = userInfo.getTaobaoId();
                password2 = null;
            } else if (lastLoginAccountType == 8) {
                account2 = userInfo.getWeixinId();
                password2 = null;
            } else {
                // 用户名
                account2 = userInfo.getAccount();
                // 密码
                password2 = UserSession.getInstance().getPassword(userInfo.getAccount());
            }

            // A third-party re-login needs only a non-empty id. Example: type 6 with a stored id
            // "abc" calls login("abc", null, 6, ...); with an empty id neither condition holds and
            // the local-reply branch runs.
            if (!TextUtils.isEmpty(account2) && (lastLoginAccountType == 4 || lastLoginAccountType == 6 || lastLoginAccountType == 7 || lastLoginAccountType == 8)){
                observable = login(account2, password2, lastLoginAccountType, null, null, null, null)
                        .map(new Function<RequestResult<ReplyInfo<UserInfo>>, RequestResult<ReplyInfo<UserInfo>>>() {
                            @Override
                            public RequestResult<ReplyInfo<UserInfo>> apply(RequestResult<ReplyInfo<UserInfo>> replyInfo) throws Exception {
                                // 登录没有返回用户信息时，改用本地的用户信息
                                if (replyInfo == null || replyInfo.getData() == null || replyInfo.getData().getData() == null) {
                                    // 初始化 session
                                    UserSession.getInstance().initSession();
                                    // When the reply, its ReplyInfo or its UserInfo is missing,
                                    // the session is re-initialised and the user it then holds is
                                    // wrapped as the reply, with success true only if that user is
                                    // non-null, so subscribers get a result object instead of
                                    // null.
                                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                                    ReplyInfo rinfo = new ReplyInfo<UserInfo>();
                                    rinfo.setSuccess(userInfo != null);
                                    rinfo.setData(userInfo);
                                    replyInfo = new RequestResult<ReplyInfo<UserInfo>>(rinfo);
                                }
                                return replyInfo;
                            }
                        });
            }
            else if (!TextUtils.isEmpty(account2) && !TextUtils.isEmpty(password2) && lastLoginAccountType != 4 && lastLoginAccountType != 6 && lastLoginAccountType != 7 && lastLoginAccountType != 8){
                // Requires both a non-empty account and a saved password; it sends the stored
                // user's account and accountType, and the AppPres type only selected this branch.
                observable = login(userInfo.getAccount(), password2, userInfo.getAccountType(), null, null, null, null)
                        .map(new Function<RequestResult<ReplyInfo<UserInfo>>, RequestResult<ReplyInfo<UserInfo>>>() {
                            @Override
                            public RequestResult<ReplyInfo<UserInfo>> apply(RequestResult<ReplyInfo<UserInfo>> replyInfo) throws Exception {
                                // 登录没有返回用户信息时，改用本地的用户信息
                                if (replyInfo == null || replyInfo.getData() == null || replyInfo.getData().getData() == null) {
                                    // 初始化 session
                                    UserSession.getInstance().initSession();

                                    // Same fallback as the third-party branch: the re-initialised
                                    // session's user stands in for a reply that has no user.
                                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                                    ReplyInfo rinfo = new ReplyInfo<UserInfo>();
                                    rinfo.setSuccess(userInfo != null);
                                    rinfo.setData(userInfo);
                                    replyInfo = new RequestResult<ReplyInfo<UserInfo>>(rinfo);
                                }
                                return replyInfo;
                            }
                        });
            }
            else {
                // session init
                UserSession.getInstance().initSession();

                // Reached when the needed id or password is missing; no request is made, and
                // success reflects whether initSession() left a user in the session.
                final UserInfo userInfo2 = UserSession.getInstance().getUserInfo();
                ReplyInfo<UserInfo> rinfo = new ReplyInfo<UserInfo>();
                rinfo.setSuccess(userInfo2 != null);
                rinfo.setData(userInfo2);
                // Emits the one locally built result and completes, delivered on the main-thread
                // scheduler.
                observable = Flowable.just(new RequestResult<ReplyInfo<UserInfo>>(rinfo)).observeOn(AppSchedulers.mainThread());
            }
        }
        // 不是游客，session有效时
        else {
            // The stored user is returned at once, while fetchUserDetail() refreshes it in the
            // background and writes the new copy into UserSession when the reply arrives.
            UserSession.getInstance().clear();
            fetchUserDetail().subscribe();
            // 保存登录日志
            new LoginLogApi().saveLoginLog(userInfo.getAccount(), 1)
                    .subscribe();
            ReplyInfo<UserInfo> rinfo = new ReplyInfo<UserInfo>();
            // userInfo is non-null in this branch, so success is always true here.
            rinfo.setSuccess(userInfo != null);
            rinfo.setData(userInfo);
            observable = Flowable.just(new RequestResult<ReplyInfo<UserInfo>>(rinfo)).observeOn(AppSchedulers.mainThread());
        }

        return observable;
    }

    /**
     * 查询当前用户信息
     */
    public Flowable<RequestResult<UserInfo>> fetchUserDetail() {
        // noCache stops OkHttp from using an unvalidated cached response, so the detail always
        // comes from the server.
        return RequestFactory.get(resolveUrl("/user/detail"))
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                .build()
                .parse(UserInfo.class)
                .doOnNext(new Consumer<RequestResult<UserInfo>>() {
                    @Override
                    public void accept(RequestResult<UserInfo> result) throws Exception {
                        // The user is saved only when present, but the refresh_user_point event is
                        // posted for every reply, including one with no data.
                        UserInfo userInfo = result.getData();
                        if (userInfo != null) {
                            // 保存到本地变量中。
                            UserSession.getInstance().setUserInfo(userInfo);
                            UserSession.getInstance().clear();
                        }
                        // 通知刷新用户积分
                        org.simple.eventbus.EventBus.getDefault().post(0, "refresh_user_point");
                    }
                });
    }

    /**
     * 提交登录URL到服务器，获取用户信息。
     */
    public Flowable<RequestResult<ReplyInfo<UserInfo>>> login(String account, String password, int accountType, String verifyCode, String nickname, String headImg, String sex) {
        // password, nickname, headImg and sex go into the JSON only when non-empty, while account,
        // type and the device fields are always added.
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("accountType", accountType);
            jsonBody.put("account", account);

            if (!TextUtils.isEmpty(password)) {
                // The password is encoded with CryptoUtil mode 1 inside the JSON, and the whole
                // JSON is encoded again with mode 6 below.
                String encodedPassword = new String(CryptoUtil.encode(password.getBytes(), 1));
                jsonBody.put("password", encodedPassword);
            }
            if (!TextUtils.isEmpty(nickname)) {
                jsonBody.put("nickname", nickname);
            }
            if (!TextUtils.isEmpty(headImg)) {
                jsonBody.put("headImg", headImg);
            }
            if (!TextUtils.isEmpty(sex)) {
                jsonBody.put("sex", sex);
            }
            jsonBody.put("clientModel", Build.MODEL);
            jsonBody.put("channelId", DensityUtil.getChannelId(AppContextHolder.getContext()));
            jsonBody.put("clientType", "android");
            jsonBody.put("version", DensityUtil.getVersionName(AppContextHolder.getContext()));
            jsonBody.put("imei", DensityUtil.getImei(AppContextHolder.getContext()));
            jsonBody.put("portalId", 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encoded JSON is sent as the single loginParams form field; verifyCode is added
        // beside it only when non-empty.
        String paramsJson = jsonBody.toString();
        String encodedParams = new String(CryptoUtil.encode(paramsJson.getBytes(), 6));
        encodedParams.replaceAll("\\+", "%2B");

        final PostRequest request = RequestFactory.post(resolveUrl("/user/login"));
        request.setCacheControl(new okhttp3.CacheControl.Builder().noCache().build());
        request.addParam("loginParams", (Object) encodedParams);
        if (!TextUtils.isEmpty(verifyCode)) {
            request.addParam("verifyCode", (Object) verifyCode);
        }
        Type type = new TypeToken<ReplyInfo<UserInfo>>() {
        }.getType();
        return request.build().parse(type).doOnNext(new Consumer<RequestResult<ReplyInfo<UserInfo>>>() {
            @Override
            public void accept(RequestResult<ReplyInfo<UserInfo>> result) throws Exception {
                // A reply carrying a user updates the session and saves a type 2 login log;
                // clear() runs after every reply, with or without a user.
                ReplyInfo<UserInfo> reply = result.getData();
                if (reply != null && reply.getData() != null) {
                    UserSession.getInstance().setUserInfo(reply.getData());
                    new LoginLogApi().saveLoginLog(reply.getData().getAccount(), 2)
                            .subscribe();
                }
                UserSession.getInstance().clear();
            }
        });
    }

    /**
     * 提交注册URL到服务器。
     * * regParams： 注册参数
     */
    public Flowable<RequestResult<ReplyInfo<UserInfo>>> register(String account, String password, int accountType, String verifyCode) {
        // Unlike login, every field is always included and the account is sent twice, as account
        // and as mobilePhone.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("account", account);
            jsonBody.put("mobilePhone", account);
            String encodedPassword = new String(CryptoUtil.encode(password.getBytes(), 1));
            jsonBody.put("password", encodedPassword);
            jsonBody.put("accountType", accountType);
            jsonBody.put("clientModel", Build.MODEL);
            jsonBody.put("channelId", DensityUtil.getChannelId(AppContextHolder.getContext()));
            jsonBody.put("clientType", "android");
            jsonBody.put("version", DensityUtil.getVersionName(AppContextHolder.getContext()));
            jsonBody.put("imei", DensityUtil.getImei(AppContextHolder.getContext()));
            jsonBody.put("portalId", 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String paramsJson = jsonBody.toString();
        // Same two-layer encoding as login, sent as regParams together with verifyCode.
        String encodedParams = new String(CryptoUtil.encode(paramsJson.getBytes(), 6));
        encodedParams.replaceAll("\\+", "%2B");

        Type type = new TypeToken<ReplyInfo<UserInfo>>() {
        }.getType();
        return RequestFactory.post(resolveUrl("/user/register"))
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                .addParam("regParams", (Object) encodedParams)
                .addParam("verifyCode", (Object) verifyCode)
                .build()
                .parse(type).doOnNext(new Consumer<RequestResult<ReplyInfo<UserInfo>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<UserInfo>> result) throws Exception {
                        // Same session update, login log and clear() sequence as login.
                        ReplyInfo<UserInfo> reply = result.getData();
                        if (reply != null && reply.getData() != null) {
                            UserSession.getInstance().setUserInfo(reply.getData());
                            new LoginLogApi().saveLoginLog(reply.getData().getAccount(), 2)
                                    .subscribe();
                        }
                        UserSession.getInstance().clear();
                    }
                });
    }

    /**
     * 重置密码
     */
    public Flowable<RequestResult<ReplyInfo>> resetPassword(String account, String newPassword, String verifyCode) {
        // Both passwords are left out here; newPassword is sent as given, with no CryptoUtil
        // encoding.
        return RequestFactory.post(resolveUrl("/user/reset_password"))
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build())
                .addParam("account", (Object) account)
                .addParam("newPassword", (Object) newPassword)
                .addParam("verifyCode", (Object) verifyCode)
                .build()
                .parse(ReplyInfo.class);
    }

    /**
     * 修改用户密码
     * oldPassword 旧密码
     * newPassword 新密码
     */
    public Flowable<RequestResult<ReplyInfo>> changePassword(String account, String oldPassword, String newPassword) {
        // A GET with caching off; both passwords use CryptoUtil mode 1 as in login, and
        // oldPassword is left out when empty.
        RequestBuilder request = RequestFactory.get(resolveUrl("/user/user_change_password"))
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build());
        request.addParam("account", (Object) account);
        if (!TextUtils.isEmpty(oldPassword)) {
            request.addParam("oldPassword", (Object) new String(CryptoUtil.encode(oldPassword.getBytes(), 1)));
        }
        request.addParam("newPassword", (Object) new String(CryptoUtil.encode(newPassword.getBytes(), 1)));
        return request.build().parse(ReplyInfo.class);
    }

    /**
     * 修改用户信息
     */
    public Flowable<RequestResult<ReplyInfo<UserInfo>>> updateUser(Map<String, ?> params) {
        Type type = new TypeToken<ReplyInfo<UserInfo>>() {
        }.getType();
        // setCacheControl returns the RequestBuilder type, so the cast gives the chain the
        // PostRequest type before addParams(params).
        return ((PostRequest) RequestFactory.post(resolveUrl("/user/user_update"))
                .setCacheControl(new okhttp3.CacheControl.Builder().noCache().build()))
                .addParams(params)
                .build()
                .parse(type).doOnNext(new Consumer<RequestResult<ReplyInfo<UserInfo>>>() {
                    @Override
                    public void accept(RequestResult<ReplyInfo<UserInfo>> result) throws Exception {
                        ReplyInfo<UserInfo> reply = result.getData();
                        // Only a reply carrying a user updates the session; unlike login, clear()
                        // is skipped when no user comes back.
                        if (reply != null && reply.getData() != null) {
                            UserSession.getInstance().setUserInfo(reply.getData());
                            UserSession.getInstance().clear();
                        }
                    }
                });
    }

    /**
     * 按用户Id或者IM Id查询用户信息
     * userId 用户id
     * imId IM帐号id，userId、imId两个参数任选一个
     */
    public Flowable<RequestResult<UserInfo>> getUserView(int userId, String imId) {
        RequestBuilder request = RequestFactory.get(resolveUrl("/user/view"));
        request.setCacheControl(new okhttp3.CacheControl.Builder().noCache().build());
        // userId is sent only when positive and imId only when non-empty; both may be sent, and
        // with neither the request has no filter.
        if (userId > 0) {
            request.addParam("userId", userId);
        }
        if (!TextUtils.isEmpty(imId)) {
            request.addParam("imId", (Object) imId);
        }
        return request.build().parse(UserInfo.class);
    }

    /**
     * 用户列表
     * start 起始位置 limit 查询条数
     */
    public Flowable<RequestResult<ReplyInfo<List<UserInfo>>>> listUsers(String keyword, int start, int limit){
        RequestBuilder request = RequestFactory.get(resolveUrl("/user/list"));
        request.setCacheControl(new okhttp3.CacheControl.Builder().noCache().build());
        if (!TextUtils.isEmpty(keyword)) {
            request.addParam("keyword", (Object) keyword);
        }
        // start and limit are always sent, keyword only when non-empty. Example: start 20 and
        // limit 10 asks for ten users beginning at position 20.
        request.addParam("start", start);
        request.addParam("limit", limit);
        // The type token keeps the List<UserInfo> element type, so each list entry is parsed as a
        // UserInfo.
        return request.build().parse(new TypeToken<ReplyInfo<List<UserInfo>>>() {
        }.getType());
    }
}
