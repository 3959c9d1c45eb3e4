/*
 * Keeps a local SQLite copy of a user's channel reservations in step with the server. Lookups such
 * as isReserved read only the local table. reserve and deleteReserves first call the server and
 * change local rows only after a successful reply. reserve skips the request when a matching row
 * is already stored. cancelReserveByTime turns a time slot into local ids before handing them to
 * deleteReserves. Every reply reaches the caller through an optional OnCallback, which may be
 * null.
 */
package com.dorvolin.activity.player.fragments;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.ReserveInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlDelete;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.sqlite3.UpdateBuilder;
import com.taltadex.sqlite3.WhereClause;
import com.taltadex.util.OnCallback;

import app.api.request.HttpApi;

import java.util.List;
import java.util.Vector;

public class ReserveStore {

    /**
     * Replaces every stored reservation of the user with the given list. A null or empty list
     * leaves the table untouched rather than wiping it, so an empty list cannot clear the user's
     * local rows.
     */
    private static void replaceReserves(int userId, List<ReserveInfo> result2) {
        if (result2 != null && !result2.isEmpty()) {
            // 删除该用户的所有预约
            SqlDelete sql = new SqlDelete(ReserveInfo.class);
            sql.whereSql("userId = ?", userId);
            sql.execute();
            // 保存新的预约数据
            for (ReserveInfo reserveInfo : result2) {
                MessageSaver ms = new MessageSaver(reserveInfo);
                ms.save();
            }
        }
    }

    /**
     * Upserts each reservation, matching an existing row on userId, id and channelId together. A
     * count above zero updates that row in place; otherwise a new row is inserted. Rows that share
     * an id but differ in channelId are therefore kept as separate rows.
     */
    private static void saveReserves(ReserveInfo... reserves) {
        if (reserves == null || reserves.length == 0)
            return;

        for (ReserveInfo reserve : reserves) {
            WhereClause whereClause = new WhereClause();
            whereClause.add("userId = ?", reserve.getUserId());
            whereClause.add("id = ?", reserve.getId());
            whereClause.add("channelId = ?", reserve.getChannelId());
            if (new SqlQuery().from(ReserveInfo.class)
                    .where(whereClause).count() > 0) {
                new UpdateBuilder(reserve)
                        .where(whereClause).executeUpdate();
            } else {
                new MessageSaver(reserve).save();
            }
        }
    }

    /**
     * Answers from the local table only, with no network call. It is true when at least one row
     * matches all four fields exactly, including the reserveTime string as given.
     */
    public static boolean isReserved(int userId, int portalId, int channelId,
                                     String reserveTime) {
        List<ReserveInfo> list = null;
        list = new SqlQuery().from(ReserveInfo.class)
                .where("userId = ?", userId)
                .and("portalId = ?", portalId)
                .and("channelId = ?", channelId)
                .and("reserveTime = ?", reserveTime).list();
        return list != null && !list.isEmpty();
    }

    /**
     * Creates a reservation unless an identical one (same user, portal, channel and time) is
     * already stored locally. In that case the callback gets a locally built success reply and no
     * request is sent.
     */
    public static void reserve(Context context, int userId, int portalId,
                               int channelId, String reserveContent, String reserveTime,
                               final OnCallback<ReplyInfo<ReserveInfo>> callback) {
        WhereClause whereClause = new WhereClause();
        whereClause.add("userId = ?", userId);
        whereClause.add("portalId = ?", portalId);
        whereClause.add("channelId = ?", channelId);
        whereClause.add("reserveTime = ?", reserveTime);
        final List<ReserveInfo> list = new SqlQuery().from(ReserveInfo.class)
                .where(whereClause)
                .list();
        if (list == null || list.isEmpty()) {
            RequestParams params = new RequestParams();
            // Sends a no-cache header so the save request is not answered from an HTTP cache.
            params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());
            params.put("userId", userId);
            params.put("portalId", portalId);
            params.put("channelId", channelId);
            params.put("reserveContent", reserveContent);
            params.put("reserveTime", reserveTime);

            HttpApi httpApi = new HttpApi(context);
            httpApi.enqueueTyped("/reserve/reserve_save", params, new TypeToken<ReplyInfo<ReserveInfo>>() {
            }, new HttpCallback() {
                @Override
                public void onCallback(Object object) {
                    handleReply((ReplyInfo<ReserveInfo>) object);
                }

                public void handleReply(ReplyInfo<ReserveInfo> result) {
                    // A missing reply is swapped for an empty ReplyInfo, so the callback never
                    // receives null from this path. Only the data of a successful reply is written
                    // locally.
                    if (result == null) result = new ReplyInfo<ReserveInfo>();
                    if (result.isSuccess()) {
                        saveReserves(result.getData());
                    }
                    if (callback != null) {
                        callback.onReply(result);
                    }
                }
            });
        } else {
            if (callback != null) {
                ReplyInfo<ReserveInfo> result = new ReplyInfo<ReserveInfo>();
                result.setMsg("操作成功");
                result.setSuccess(true);
                callback.onReply(result);
            }
        }
    }

    /**
     * Cancels by time slot: collects the ids of local rows that match all four fields and passes
     * them to deleteReserves. With no matching rows the array is empty, so deleteReserves replies
     * with failure without contacting the server.
     */
    public static void cancelReserveByTime(Context context, int userId,
                                           int portalId, int channelId, String reserveTime,
                                           final OnCallback<ReplyInfo> callback) {
        final List<ReserveInfo> reserves;
        WhereClause whereClause = new WhereClause();
        whereClause.add("userId = ?", userId);
        whereClause.add("portalId = ?", portalId);
        whereClause.add("channelId = ?", channelId);
        whereClause.add("reserveTime = ?", reserveTime);
        reserves = new SqlQuery().from(ReserveInfo.class)
                .where(whereClause)
                .list();

        Vector<String> ids = new Vector<String>();
        if (reserves != null) {
            for (ReserveInfo reserve : reserves) {
                ids.addElement(reserve.getId() + "");
            }
        }
        String[] reserveIds = new String[ids.size()];
        ids.copyInto(reserveIds);
        ids.removeAllElements();
        deleteReserves(context, reserveIds, callback);
    }

    public static void deleteReserves(final Context context,
                                      final String[] ids, final OnCallback<ReplyInfo> callback) {
        // A null or empty id list fails at once with a locally built failure reply, and no request
        // is made.
        if (ids == null || ids.length == 0) {
            if (callback != null) {
                ReplyInfo info = new ReplyInfo();
                info.setSuccess(false);
                info.setMsg("操作失败");
                callback.onReply(info);
            }
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Joins the ids with commas and no trailing separator, e.g. {"3", "7"} gives "3,7".
        for (int i = 0, l = ids.length; i < l; i++) {
            builder.append(ids[i]);
            if (i != l - 1)
                builder.append(",");
        }

        String sids = builder.toString();

        RequestParams params = new RequestParams();
        params.setHeaders(new okhttp3.CacheControl.Builder().noCache().build());

        params.put("ids", sids);
        HttpApi httpApi = new HttpApi(context);
        httpApi.enqueueTyped("/reserve/reserve_delete", params, new TypeToken<ReplyInfo>() {
        }, new HttpCallback() {
            @Override
            public void onCallback(Object object) {
                handleReply((ReplyInfo) object);
            }

            public void handleReply(ReplyInfo result) {
                // Local rows are removed one by one by id only after the server confirms. On a
                // null or failed reply nothing is deleted, and the callback receives the reply as
                // is, which may be null.
                if (result != null && result.isSuccess()) {
                    for (String id : ids) {
                        SqlDelete delete = new SqlDelete(ReserveInfo.class);
                        delete.whereSql("id = ?", id);
                        delete.execute();
                    }
                }
                if (callback != null) {
                    callback.onReply(result);
                }
            }
        });
    }

}
