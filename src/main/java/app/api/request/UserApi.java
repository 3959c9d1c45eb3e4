/*
 * Wraps the server's /user endpoints for login, registration, profile read and update, password
 * and verification-code flows, and account or nickname checks. Each request builds a
 * RequestParams, usually with a no-cache CacheControl header, and hands it to the inherited
 * enqueueTyped with a TypeToken that names the reply type. autoLogin reads the UserInfo held by
 * the UserSession singleton and chooses one of three paths: a device-id login, a re-login with a
 * stored password or a third-party id, or reuse of the stored user. It then reports a UserInfo
 * through its OnCallback. Callbacks that receive a user write it into UserSession from onRun; from
 * onCallback they call UserSession.clear, record a login log and, after a login or register, start
 * syncUserData.
 */
package app.api.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.AppHelper;
import com.taltadex.app.AppPres;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.HttpRespose;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.util.CryptoUtil;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.OnCallback;

import java.util.List;

import okhttp3.CacheControl;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class UserApi extends HttpApi {

    public UserApi(Context context) {
        super(context);
    }

    /**
     * Starts two requests for the UserSession user id on a background task: the follow list for
     * the current AppHelper value, then all friends. Both pass null callbacks, so nothing is
     * reported back and the caller cannot tell when they finish. executeParallel runs the task on
     * the AsyncTask thread pool rather than the serial executor, so it does not queue behind other
     * AsyncTasks.
     */
    public void syncUserData() {
        Void[] voids = new Void[]{};
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                FollowApi followApi = new FollowApi(getContext());
                followApi.getFollowList(UserSession.getInstance().getUserId(), AppHelper.getCurrentValue(), null);

                /** 同步好友数据 */
                UserFollowApi userFollowApi = new UserFollowApi(getContext());
                userFollowApi.getAllFriends(UserSession.getInstance().getUserId(), null);

                // Void tasks must still return something; null is the only Void value.
                return null;
            }

        }, voids);
    }

    /**
     * The token falls back to AppHelper.getCurrentValue when it is null or empty. The millisecond
     * timestamp makes every URL distinct, so a cached image is not reused. For example, token
     * "abc" at 12345 ms gives /captcha?clientToken=abc&randomParam=12345, which buildUrl then
     * completes.
     */
    public String getCaptchaUrl(String clientToken) {
        String url = String.format("/captcha?clientToken=%s&randomParam=%s", TextUtils.isEmpty(clientToken) ? AppHelper.getCurrentValue() : clientToken, System.currentTimeMillis());
        return buildUrl(url);
    }

    /**
     * Every branch ends by calling callback.onReply exactly once, either at once or from a login
     * reply. In the account-type-1 branch and the valid-session branch the reply comes before any
     * server answer.
     */
    public void autoLogin(final OnCallback<UserInfo> onReply) {
        final OnCallback<UserInfo> callback = onReply != null ? onReply : result -> { }; // autoLogin(null): no one waits for the reply
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // With no stored user, a login is made using the device IMEI as the account, type 1 and no
        // password.
        if (userInfo == null) {
            // The empty password makes login leave the password field out of the request.
            login(DensityUtil.getImei(getContext()), "", 1, null, null, null, new HttpCallback<ReplyInfo<UserInfo>>() {

                @Override
                public void onRun(ReplyInfo<UserInfo> data) {
                    saveSession(data);
                }

                @Override
                public void onCallback(ReplyInfo<UserInfo> data) {
                    finishLogin(data);
                }

                public void saveSession(ReplyInfo<UserInfo> data) {
                    if (data != null && data.getData() != null) {
                        UserSession.getInstance().setUserInfo(data.getData());
                    }
                }

                // The caller gets the server's user, or null on failure. A login log with type 2
                // is written only when a user came back.
                public void finishLogin(ReplyInfo<UserInfo> data) {
                    UserSession.getInstance().clear();
                    callback.onReply(data != null ? data.getData() : null);
                    if (data != null && data.getData() != null) {
                        LoginLogApi loginLogApi = new LoginLogApi(getContext());
                        loginLogApi.saveLoginLog(data.getData().getAccount(), 2);
                    }
                }

            });
        } else {
            // A stored type-1 account is logged in again in the background, while the caller is
            // answered at once with the stored user and a type-1 log entry.
            if (userInfo.getAccountType() == 1) {
                UserSession.getInstance().clear();
                syncUserData();
                login(userInfo.getAccount(), "", userInfo.getAccountType(), null, null, null, new HttpCallback<ReplyInfo<UserInfo>>() {

                    @Override
                    public void onRun(ReplyInfo<UserInfo> data) {
                        saveSession(data);
                    }

                    @Override
                    public void onCallback(ReplyInfo<UserInfo> data) {
                        finishLogin(data);
                    }

                    public void saveSession(ReplyInfo<UserInfo> data) {
                        if (data != null && data.getData() != null) {
                            UserSession.getInstance().setUserInfo(data.getData());
                        }
                    }

                    // Unlike the other finishLogin variants, this one does not reply, because
                    // callback.onReply was already called just after this login was queued.
                    public void finishLogin(ReplyInfo<UserInfo> data) {
                        UserSession.getInstance().clear();
                        if (data != null && data.getData() != null) {
                            LoginLogApi loginLogApi = new LoginLogApi(getContext());
                            loginLogApi.saveLoginLog(data.getData().getAccount(), 2);
                        }
                    }

                });
                callback.onReply(userInfo);
                LoginLogApi loginLogApi = new LoginLogApi(getContext());
                loginLogApi.saveLoginLog(userInfo.getAccount(), 1);
            } else {
                // For any other account type, an invalid session forces a re-login; a valid one is
                // reused as it is.
                if (!userInfo.isSessionValid()) {

                    // The type last used to log in is taken from app preferences, falling back to
                    // the stored user's own type when the key is missing.
                    int lastLoginType = AppPres.getInstance().getInt("last_login_account_type", userInfo.getAccountType());

                    String accountId = null;
                    String password = null;

                    // Types 4, 6, 7 and 8 each read their own id getter and leave password null.
                    // Every other type uses the account name and the password that UserSession
                    // keeps for that account.
                    if (lastLoginType == 4) {
                        accountId = userInfo.getWeiboId();
                    } else if (lastLoginType == 6) {
                        accountId = userInfo.getQqId();
                    } else if (lastLoginType == 7) {
                        accountId = userInfo.getTaobaoId();
                    } else if (lastLoginType == 8) {
                        accountId = userInfo.getWeixinId();
                    } else {
                        accountId = userInfo.getAccount();
                        password = UserSession.getInstance().getPassword(userInfo.getAccount());
                    }

                    // The third-party path needs only a non-empty id; password is still null here,
                    // so login sends no password field.
                    if (!TextUtils.isEmpty(accountId) && (lastLoginType == 4 || lastLoginType == 6 || lastLoginType == 7 || lastLoginType == 8)) {

                        login(accountId, password, lastLoginType, null, null, null, new HttpCallback<ReplyInfo<UserInfo>>() {

                            @Override
                            public void onRun(ReplyInfo<UserInfo> data) {
                                saveSession(data);
                            }

                            @Override
                            public void onCallback(ReplyInfo<UserInfo> data) {
                                finishLogin(data);
                            }

                            public void saveSession(ReplyInfo<UserInfo> data) {
                                if (data != null && data.getData() != null) {
                                    UserSession.getInstance().setUserInfo(data.getData());
                                }
                            }

                            // On success the session is cleared, friend data is synced, a type-2
                            // log is written and the new user is returned. On failure the session
                            // is logged out, and the caller gets whatever UserSession holds
                            // afterwards.
                            public void finishLogin(ReplyInfo<UserInfo> data) {
                                if (data != null && data.getData() != null) {
                                    UserSession.getInstance().clear();
                                    syncUserData();
                                    LoginLogApi loginLogApi = new LoginLogApi(getContext());
                                    loginLogApi.saveLoginLog(data.getData().getAccount(), 2);
                                    callback.onReply(data.getData());
                                } else {
                                    UserSession.getInstance().logout();
                                    UserInfo localUser = UserSession.getInstance().getUserInfo();
                                    callback.onReply(localUser);
                                }
                            }

                        });
                    } else if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(password) && (lastLoginType != 4 && lastLoginType != 6 && lastLoginType != 7 && lastLoginType != 8)) {
                        // This password path logs in with the stored account type, not
                        // lastLoginType. For example, a lastLoginType of 2 with a stored account
                        // type of 3 sends type 3.
                        login(userInfo.getAccount(), password, userInfo.getAccountType(), null, null, null, new HttpCallback<ReplyInfo<UserInfo>>() {

                            @Override
                            public void onRun(ReplyInfo<UserInfo> data) {
                                saveSession(data);
                            }

                            @Override
                            public void onCallback(ReplyInfo<UserInfo> data) {
                                finishLogin(data);
                            }

                            public void saveSession(ReplyInfo<UserInfo> data) {
                                if (data != null && data.getData() != null) {
                                    UserSession.getInstance().setUserInfo(data.getData());
                                }
                            }

                            public void finishLogin(ReplyInfo<UserInfo> data) {
                                if (data != null && data.getData() != null) {
                                    UserSession.getInstance().clear();
                                    syncUserData();
                                    LoginLogApi loginLogApi = new LoginLogApi(getContext());
                                    loginLogApi.saveLoginLog(data.getData().getAccount(), 2);
                                    callback.onReply(data.getData());
                                } else {
                                    UserSession.getInstance().logout();
                                    UserInfo localUser = UserSession.getInstance().getUserInfo();
                                    callback.onReply(localUser);
                                }
                            }

                        });
                    } else {
                        // With no usable id or password there is no way to re-login, so the
                        // session is logged out and the caller gets the session's user after that.
                        UserSession.getInstance().logout();
                        callback.onReply(UserSession.getInstance().getUserInfo());
                    }
                } else {
                    // The caller is answered with the stored user straight away. getUserDetail
                    // refreshes the profile in the background with no callback of its own.
                    UserSession.getInstance().clear();
                    syncUserData();
                    getUserDetail(null);
                    LoginLogApi loginLogApi = new LoginLogApi(getContext());
                    loginLogApi.saveLoginLog(userInfo.getAccount(), 1);
                    callback.onReply(userInfo);
                }
            }
        }
    }

    /**
     * Puts the login fields into a JSON object and encodes the whole object with CryptoUtil mode
     * 6. It then POSTs the encoded text as the single form field loginParams. The password is
     * encoded separately, with mode 1, before it goes into the JSON.
     */
    public void login(String account, String password, int accountType, String nickName, String headImg, String sex, final HttpCallback<ReplyInfo<UserInfo>> callback) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("accountType", accountType);
            json.put("account", account);

            // Password, nickname, head image and sex are sent only when non-empty; null and ""
            // both leave the key out.
            if (!TextUtils.isEmpty(password)) {
                json.put("password", new String(CryptoUtil.encode(password.getBytes(), 1)));
            }

            if (!TextUtils.isEmpty(nickName)) {
                json.put("nickname", nickName);
            }
            if (!TextUtils.isEmpty(headImg)) {
                json.put("headImg", headImg);
            }
            if (!TextUtils.isEmpty(sex)) {
                json.put("sex", sex);
            }

            // The same device block is sent by register: model, channel, client type, app version
            // name, IMEI and the fixed portalId.
            json.put("clientModel", Build.MODEL);
            json.put("channelId", DensityUtil.getChannelId(getContext()));
            json.put("clientType", "android");
            json.put("version", DensityUtil.getVersionName(getContext()));
            json.put("imei", DensityUtil.getImei(getContext()));
            json.put("portalId", 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = json.toString();
        String data = new String(CryptoUtil.encode(params.getBytes(), 6));
        data.replaceAll("\\+", "%2B");

        RequestParams requestParams = new RequestParams();
        requestParams.setMethod(HttpRespose.Method.POST);
        requestParams.setHeaders(new CacheControl.Builder().noCache().build());
        // register sends the same kind of envelope, but under the field name regParams.
        requestParams.put("loginParams", data);
        enqueueTyped("/user/login", requestParams, new TypeToken<ReplyInfo<UserInfo>>() {
        }, new HttpCallback<ReplyInfo<UserInfo>>() {

            @Override
            public void onRun(ReplyInfo<UserInfo> data) {
                saveSession(data);
            }

            @Override
            public void onCallback(ReplyInfo<UserInfo> data) {
                finishLogin(data);
            }

            public void saveSession(ReplyInfo<UserInfo> data) {
                if (data != null && data.getData() != null) {
                    UserSession.getInstance().setUserInfo(data.getData());
                }
            }

            // The sync and the type-2 log run only when the reply carries a user. The caller still
            // receives the raw reply, including a null or failed one.
            public void finishLogin(ReplyInfo<UserInfo> data) {
                UserSession.getInstance().clear();
                if (data != null && data.getData() != null) {
                    syncUserData();
                    LoginLogApi loginLogApi = new LoginLogApi(getContext());
                    loginLogApi.saveLoginLog(data.getData().getAccount(), 2);
                }
                // callback may be null; autoLogin always passes its own, but other callers need
                // not.
                if (callback != null) {
                    callback.onCallback(data);
                }
            }

        });
    }

    /**
     * Builds the same encoded envelope as login, with the account also sent as mobilePhone. Here
     * the password is always encoded, with no empty check. verifyCode is sent as a plain form
     * field outside the encoded block. A returned user is stored and synced exactly as after
     * login.
     */
    public void register(String account, String password, int registerType, String verifyCode, final HttpCallback<ReplyInfo<UserInfo>> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("mobilePhone", account);
            json.put("password", new String(CryptoUtil.encode(password.getBytes(), 1)));
            json.put("accountType", registerType);

            json.put("clientModel", Build.MODEL);
            json.put("channelId", DensityUtil.getChannelId(getContext()));
            json.put("clientType", "android");
            json.put("version", DensityUtil.getVersionName(getContext()));
            json.put("imei", DensityUtil.getImei(getContext()));
            json.put("portalId", 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String params = json.toString();
        String data = new String(CryptoUtil.encode(params.getBytes(), 6));
        data.replaceAll("\\+", "%2B");
        RequestParams requestParams = new RequestParams();
        requestParams.setHeaders(new CacheControl.Builder().noCache().build());
        requestParams.setMethod(HttpRespose.Method.POST);
        requestParams.put("regParams", data);
        requestParams.put("verifyCode", verifyCode);

        enqueueTyped("/user/register", requestParams, new TypeToken<ReplyInfo<UserInfo>>() {
        }, new HttpCallback<ReplyInfo<UserInfo>>() {

            @Override
            public void onRun(ReplyInfo<UserInfo> data) {
                saveSession(data);
            }

            @Override
            public void onCallback(ReplyInfo<UserInfo> data) {
                finishLogin(data);
            }

            public void saveSession(ReplyInfo<UserInfo> data) {
                if (data != null && data.getData() != null) {
                    UserSession.getInstance().setUserInfo(data.getData());
                }
            }

            public void finishLogin(ReplyInfo<UserInfo> data) {
                UserSession.getInstance().clear();
                if (data != null && data.getData() != null) {
                    syncUserData();
                    LoginLogApi loginLogApi = new LoginLogApi(getContext());
                    loginLogApi.saveLoginLog(data.getData().getAccount(), 2);
                }
                if (callback != null) {
                    callback.onCallback(data);
                }
            }

        });
    }

    /**
     * No user id is sent, so the server decides whose detail to return. A non-null result replaces
     * the session user.
     */
    public void getUserDetail(final HttpCallback<UserInfo> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setHeaders(new CacheControl.Builder().noCache().build());

        enqueueTyped("/user/detail", requestParams, new TypeToken<UserInfo>() {
        }, new HttpCallback<UserInfo>() {

            @Override
            public void onRun(UserInfo data) {
                saveUser(data);
            }

            @Override
            public void onCallback(UserInfo data) {
                finishLoad(data);
            }

            public void saveUser(UserInfo data) {
                if (data != null) {
                    UserSession.getInstance().setUserInfo(data);
                }
            }

            public void finishLoad(UserInfo data) {
                UserSession.getInstance().clear();
                // The refresh_user_point tag is posted after every reply, even a null one, so
                // subscribers refresh whether or not the load worked.
                EventBus.getDefault().post(0, "refresh_user_point");
                if (callback != null) {
                    callback.onCallback(data);
                }
            }

        });
    }

    /**
     * Header and POST method are set on a new RequestParams built from params, not on the caller's
     * object.
     */
    public void updateUser(RequestParams params, final HttpCallback<ReplyInfo<UserInfo>> callback) {
        RequestParams newParams = new RequestParams(params);
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        newParams.setHeaders(build.build());
        newParams.setMethod(HttpRespose.Method.POST);

        enqueueTyped("/user/user_update", newParams, new TypeToken<ReplyInfo<UserInfo>>() {
        }, new HttpCallback<ReplyInfo<UserInfo>>() {

            @Override
            public void onRun(ReplyInfo<UserInfo> data) {
                // Keeps the base class's onRun behaviour before storing the returned user in the
                // session.
                super.onRun(data);
                saveUser(data);
            }

            @Override
            public void onCallback(ReplyInfo<UserInfo> data) {
                finishUpdate(data);
            }

            public void saveUser(ReplyInfo<UserInfo> data) {
                if (data != null && data.getData() != null) {
                    UserSession.getInstance().setUserInfo(data.getData());
                }
            }

            // The session is cleared whether or not the update returned a user; the caller then
            // gets the raw reply.
            public void finishUpdate(ReplyInfo<UserInfo> data) {
                UserSession.getInstance().clear();
                if (callback != null) {
                    callback.onCallback(data);
                }
            }

        });
    }

    /**
     * Sends the caller's params and callback through unchanged. No no-cache header or method is
     * set here, unlike validateMobileCode, which uses the same path but expects no data in the
     * reply.
     */
    public void validateUser(RequestParams params, HttpCallback<ReplyInfo<UserInfo>> callback) {
        enqueueTyped("/user/validate", params, new TypeToken<ReplyInfo<UserInfo>>() {
        }, callback);
    }

    /**
     * The new password goes out as given, whereas changePassword runs both passwords through
     * CryptoUtil mode 1.
     */
    public void resetPassword(String userId, String password, String verifyCode, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        params.put("account", userId);
        params.put("newPassword", password);
        params.put("verifyCode", verifyCode);
        params.setMethod(HttpRespose.Method.POST);
        enqueueTyped("/user/reset_password", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }

    /**
     * mobilePhone is always sent; clientToken and captcha are added only when non-empty. Neither a
     * no-cache header nor POST is set.
     */
    public void sendVerifyCode(String clientToken, String mobilePhone, String captcha, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(clientToken)) {
            params.put("clientToken", clientToken);
        }
        params.put("mobilePhone", mobilePhone);
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        enqueueTyped("/user/send_code", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }

    /**
     * The wrapper lets callers pass a null callback. The request keeps RequestParams' default
     * method, because no POST is set.
     */
    public void changePassword(String userId, String originPassword, String newPassword, final HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        params.put("account", userId);
        params.put("oldPassword", new String(CryptoUtil.encode(originPassword.getBytes(), 1)));
        params.put("newPassword", new String(CryptoUtil.encode(newPassword.getBytes(), 1)));

        enqueueTyped("/user/user_change_password", params, new TypeToken<ReplyInfo<Void>>() {
        }, new HttpCallback<ReplyInfo<Void>>() {

            @Override
            public void onCallback(ReplyInfo<Void> data) {
                handleResult(data);
            }

            // Only forwards the reply; no session state changes after a password change.
            public void handleResult(ReplyInfo<Void> data) {
                if (callback != null) {
                    callback.onCallback(data);
                }
            }

        });
    }

    /**
     * userId is sent only when positive and imId only when non-empty. Both may go together, and
     * with 0 and an empty id neither is sent.
     */
    public void getUserInfo(int userId, String userMsgId, HttpCallback<UserInfo> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        if (userId > 0) {
            params.put("userId", userId);
        }
        if (!TextUtils.isEmpty(userMsgId)) {
            params.put("imId", userMsgId);
        }
        enqueueTyped("/user/view", params, new TypeToken<UserInfo>() {
        }, callback);
    }

    /**
     * start and limit are sent as given, with no range checks. The keyword is left out when it is
     * null or empty, which leaves the listing unfiltered.
     */
    public void listUsers(String keyword, int start, int limit, HttpCallback<ReplyInfo<List<UserInfo>>> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        params.put("start", start);
        params.put("limit", limit);
        enqueueTyped("/user/list", params, new TypeToken<ReplyInfo<List<UserInfo>>>() {
        }, callback);
    }

    /**
     * Sends the nickname without a null or empty check; the reply carries only the status.
     */
    public void checkNickname(String nickname, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        params.put("nickname", nickname);
        enqueueTyped("/user/check_nickname", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }

    /**
     * The reply carries only the status, and no session state is touched.
     */
    public void validateMobileCode(String mobilePhone, String verifyCode, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        params.put("verifyCode", verifyCode);
        params.put("mobilePhone", mobilePhone);

        enqueueTyped("/user/validate", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }

    /**
     * The account is sent as given; the reply data is Void, so only the status tells the caller
     * the result.
     */
    public void checkAccount(String account, HttpCallback<ReplyInfo<Void>> callback) {
        RequestParams params = new RequestParams();
        CacheControl.Builder build = new CacheControl.Builder().noCache();
        params.setHeaders(build.build());
        params.put("account", account);
        enqueueTyped("/user/check_account", params, new TypeToken<ReplyInfo<Void>>() {
        }, callback);
    }

}
