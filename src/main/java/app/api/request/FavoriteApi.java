/*
 * Keeps FavoriteInfoCache in step with the server for the user's favorites, keyed by content id
 * and content type. getFavorites reloads the whole cache, asynchronously when given a callback and
 * synchronously otherwise. addFavorite and removeFavorite write a pending status to the cache and
 * then send the request. The wrapper stores the outcome in onRun and hands the reply to the caller
 * in onCallback. Status values used are 1 favorited, 0 not favorited, 2 add pending and 3 remove
 * pending.
 */
package app.api.request;

import android.content.Context;

import app.social.cache.FavoriteInfoCache;

import com.google.gson.reflect.TypeToken;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.FavoriteInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.UserInfo;

import java.util.List;

/**
 * 收藏
 */
public class FavoriteApi extends HttpApi {

    public FavoriteApi(Context context) {
        super(context);
    }

    /**
     * 获取所有收藏列表
     */
    public List<FavoriteInfo> getFavorites(final HttpCallback<List<FavoriteInfo>> callback) {
        String path = "/favorite/favorite_list";
        // Remains null on the asynchronous path, where the list only reaches the callback; only
        // the synchronous path returns it.
        List<FavoriteInfo> result = null;

        if (callback != null) {
            // The wrapper refreshes the cache in onRun and relays only onCallback to the caller.
            enqueueTyped(path, null, new TypeToken<List<FavoriteInfo>>(){}, new HttpCallback<List<FavoriteInfo>> () {
                @Override
                public void onRun(List<FavoriteInfo> result) {
                    cacheFavorites(result);
                }

                @Override
                public void onCallback(List<FavoriteInfo> result) {
                    forwardCallback(result);
                }

                protected void cacheFavorites(List<FavoriteInfo> result) {
                    // The parsed list goes to replaceAll as received, since this endpoint has no
                    // ReplyInfo wrapper to unwrap.
                    FavoriteInfoCache.getInstance().replaceAll(result);
                }

                protected void forwardCallback(List<FavoriteInfo> result) {
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            });
        } else {
            // Without a callback, executeTyped fetches the list and it is written to the cache
            // before being returned.
            result = executeTyped(path, null, new TypeToken<List<FavoriteInfo>>(){});
            FavoriteInfoCache.getInstance().replaceAll(result);
        }

        return result;
    }


    /** 
     * 收藏内容
     */
    public void addFavorite(int contentId, int contentType, final HttpCallback<ReplyInfo<FavoriteInfo>> callback) {
        // No signed-in user means no request and no cache change; the caller receives a locally
        // built failed reply.
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo<FavoriteInfo> result = new ReplyInfo<>();
            result.setSuccess(false);
            result.setMsg("\u64cd\u4f5c\u5931\u8d25");
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }
        
        // The cache is looked up by the pair contentId and contentType. Only status 1 returns
        // early with a local success reply, so a pending add (2) still sends another request.
        int status = FavoriteInfoCache.getInstance().getStatus(contentId, contentType);
        if (status == 1) {
            ReplyInfo<FavoriteInfo> result = new ReplyInfo<>();
            result.setSuccess(true);
            result.setMsg("\u6536\u85cf\u6210\u529f");
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }

        String path = "/favorite/favorite_save";
        // The callback captures this placeholder, so a failed request can roll the same object
        // back to 0.
        final FavoriteInfo favorite = new FavoriteInfo();
        favorite.setUserId(user.getId());
        favorite.setContentId(contentId);
        favorite.setContentType(contentType);
        
        // 请求返回前先在本地标记为收藏中
        favorite._status = 2;
        // Saving the pending entry first means readers of the cache see status 2 until onRun
        // stores the outcome.
        FavoriteInfoCache.getInstance().save(favorite);


        // put returns the RequestParams, which allows the chain; the add request uses the singular
        // keys contentId and contentType.
        RequestParams params = new RequestParams()
                .put("contentId", contentId)
                .put("contentType", contentType);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<FavoriteInfo>>() {
        }, new HttpCallback<ReplyInfo<FavoriteInfo>>() {
            @Override
            public void onRun(ReplyInfo<FavoriteInfo> result) {
                cacheResult(result);
            }

            @Override
            public void onCallback(ReplyInfo<FavoriteInfo> result) {
                forwardCallback(result);
            }

            protected void cacheResult(ReplyInfo<FavoriteInfo> result) {
                // On success the server's FavoriteInfo is stored with status 1 in place of the
                // placeholder; otherwise the placeholder becomes 0. Example: favoriting content 42
                // of type 1 goes 2 → 1, or 2 → 0 on a null or failed reply.
                if (result != null && result.isSuccess()) {
                    result.getData()._status = 1;
                    FavoriteInfoCache.getInstance().save(result.getData());
                } else {
                    favorite._status = 0;
                    FavoriteInfoCache.getInstance().save(favorite);
                }
            }

            protected void forwardCallback(ReplyInfo<FavoriteInfo> result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }


    /**
     * 取消收藏
     */
    public void removeFavorite(int contentId, int contentType, final HttpCallback<ReplyInfo<Void>> callback) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user == null) {
            ReplyInfo<Void> result = new ReplyInfo<>();
            result.setSuccess(false);
            result.setMsg("\u64cd\u4f5c\u5931\u8d25");
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }

        // Removal has no cache check, so the delete request is sent whatever status the cache
        // holds.
        String path = "/favorite/favorite_delete";
        final FavoriteInfo favorite = new FavoriteInfo();
        favorite.setUserId(user.getId());
        favorite.setContentId(contentId);
        favorite.setContentType(contentType);
        // 请求返回前先在本地标记为取消收藏中
        favorite._status = 3;
        FavoriteInfoCache.getInstance().save(favorite);

        // The delete request sends a single id and a single type, but under the plural keys
        // contentIds and contentTypes.
        RequestParams params = new RequestParams()
                .put("contentIds", contentId)
                .put("contentTypes", contentType);
        enqueueTyped(path, params, new TypeToken<ReplyInfo<Void>>() {
        }, new HttpCallback<ReplyInfo<Void>>() {
            @Override
            public void onRun(ReplyInfo<Void> result) {
                cacheRemoval(result);
            }

            @Override
            public void onCallback(ReplyInfo<Void> result) {
                forwardCallback(result);
            }

            protected void cacheRemoval(ReplyInfo<Void> result) {
                // Success writes 0, and a null or failed reply writes 1 regardless of the status
                // before the call. Example: removing content 42 goes 3 → 0, or 3 → 1 on failure.
                if (result != null && result.isSuccess()) {
                    favorite._status = 0;
                    FavoriteInfoCache.getInstance().save(favorite);
                } else {
                    favorite._status = 1;
                    FavoriteInfoCache.getInstance().save(favorite);
                }
            }

            protected void forwardCallback(ReplyInfo<Void> result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });

    }

}
