package com.yiisports.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The video player's paths (com.dorvolin.activity.player): video detail, album list, live channel and its
 * programs, related contents, and program reservations. Videos, albums and channels are built from the id asked
 * for; play counts and reservations are kept in memory.
 */
final class VideoRoutes {

    private VideoRoutes() {
    }

    static final String MEDIA_HOST = "https://v.portal.example";

    /** Play counts per video id (raised by each /video/video_detail). */
    static final Map<Integer, Integer> playCounts = new ConcurrentHashMap<>();
    /** Reservations by id: userId, portalId, channelId, reserveContent, reserveTime. */
    static final Map<Integer, Map<String, Object>> reserves = new ConcurrentHashMap<>();
    private static final AtomicInteger lastReserveId = new AtomicInteger();

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> video(int id) {
        List<Object> videoList = new ArrayList<>();
        videoList.add(Replies.obj("videoUrl", MEDIA_HOST + "/video/" + id + "/hd.mp4", "resolution", 3));
        videoList.add(Replies.obj("videoUrl", MEDIA_HOST + "/video/" + id + "/sd.mp4", "resolution", 2));
        Map<String, Object> v = Replies.obj("id", id, "title", "视频" + id, "description", "视频" + id + "的简介",
                "area", "", "tags", "体育", "coverUrl", MEDIA_HOST + "/cover/" + id + ".jpg",
                "shareUrl", MEDIA_HOST + "/share/video/" + id, "srcSite", "源站", "srcUrl", MEDIA_HOST + "/page/" + id,
                "copyright", "星河传媒", "copyrightLogo", "", "grade", 80, "upCount", 0, "downCount", 0,
                "playCount", playCounts.getOrDefault(id, 0), "createTime", now(), "videoList", videoList);
        // fields of an original video (OriginalVideo) on the same reply
        v.put("userId", 10000 + id % 100);
        v.put("copyrightId", 1);
        v.put("videoTime", 600 + id % 600);
        return v;
    }

    static void register(Backend b) {
        b.on("/video/video_detail", req -> {
            int id = (int) req.getLong("id", 0);
            if (id <= 0) {
                return Replies.fail("id required");
            }
            playCounts.merge(id, 1, Integer::sum);
            return video(id);
        });

        b.on("/album/album_video_list", req -> {
            int albumId = (int) req.getLong("albumId", 0);
            List<Object> list = new ArrayList<>();
            for (int i = 1; albumId > 0 && i <= 5; i++) {
                Map<String, Object> v = video(albumId * 100 + i);
                v.put("title", "专辑" + albumId + " 第" + i + "集");
                list.add(v);
            }
            return Replies.list(list);
        });

        b.on("/broadcast/broadcast_channel_detail", req -> {
            int id = (int) req.getLong("id", 0);
            List<Object> resources = new ArrayList<>();
            resources.add(Replies.obj("resName", "高清", "resUrl", MEDIA_HOST + "/live/" + id + "/hd.m3u8",
                    "streamProtocol", 1, "copyright", "星河传媒", "copyrightLogo", "", "srcUrl", MEDIA_HOST + "/channel/" + id,
                    "srcSite", "源站", "resolution", 3));
            resources.add(Replies.obj("resName", "标清", "resUrl", MEDIA_HOST + "/live/" + id + "/sd.m3u8",
                    "streamProtocol", 1, "copyright", "星河传媒", "copyrightLogo", "", "srcUrl", MEDIA_HOST + "/channel/" + id,
                    "srcSite", "源站", "resolution", 2));
            return Replies.obj("id", id, "channelName", "频道" + id, "replayFlag", 1, "replayTime", 72,
                    "resources", resources);
        });

        // programs of one channel on one day (dateTime = yyyyMMdd): one every two hours
        b.on("/broadcast/broadcast_program_list", req -> {
            int channelId = (int) req.getLong("channelId", 0);
            Date day;
            try {
                day = new SimpleDateFormat("yyyyMMdd").parse(req.get("dateTime", ""));
            } catch (ParseException e) {
                day = new Date();
            }
            String dayText = new SimpleDateFormat("yyyy-MM-dd").format(day);
            int start = (int) req.getLong("start", 0);
            int limit = (int) req.getLong("limit", 1000);
            List<Object> list = new ArrayList<>();
            for (int h = 0; h < 24; h += 2) {
                if (h / 2 < start || list.size() >= limit) {
                    continue;
                }
                String hour = (h < 10 ? "0" : "") + h;
                list.add(Replies.obj("channelId", channelId, "programName", "频道" + channelId + " " + hour + ":00 节目",
                        "startTime", dayText + " " + hour + ":00:00"));
            }
            return list;
        });

        // contents related to one object: objectId/objectType, paged with start/limit
        b.on("/common/search_related", req -> {
            int objectId = (int) req.getLong("objectId", 0);
            int contentType = (int) req.getLong("contentType", 1);
            int start = (int) req.getLong("start", 0);
            int limit = (int) req.getLong("limit", 18);
            int total = 30;
            List<Object> list = new ArrayList<>();
            for (int i = start; i < total && list.size() < limit; i++) {
                int contentId = objectId * 100 + i + 1;
                list.add(Replies.obj("id", contentId, "contentId", contentId, "contentType", contentType,
                        "name", "相关视频" + contentId, "description", "", "coverUrl", MEDIA_HOST + "/cover/" + contentId + ".jpg",
                        "url", "", "commentCount", 0, "createTime", now()));
            }
            Map<String, Object> reply = Replies.list(list);
            reply.put("totalCount", total);
            return reply;
        });

        b.on("/reserve/reserve_save", req -> {
            int userId = (int) req.getLong("userId", 0);
            int portalId = (int) req.getLong("portalId", 0);
            int channelId = (int) req.getLong("channelId", 0);
            String reserveTime = req.get("reserveTime", "");
            if (channelId <= 0 || reserveTime.isEmpty()) {
                return Replies.fail("参数错误");
            }
            for (Map<String, Object> r : reserves.values()) {
                if (r.get("userId").equals(userId) && r.get("portalId").equals(portalId)
                        && r.get("channelId").equals(channelId) && r.get("reserveTime").equals(reserveTime)) {
                    return Replies.data(r);
                }
            }
            int id = lastReserveId.incrementAndGet();
            Map<String, Object> r = new LinkedHashMap<>(Replies.obj("id", id, "userId", userId, "portalId", portalId,
                    "channelId", channelId, "reserveContent", req.get("reserveContent", ""), "reserveTime", reserveTime));
            reserves.put(id, r);
            return Replies.data(r);
        });

        b.on("/reserve/reserve_delete", req -> {
            int removed = 0;
            for (String s : req.get("ids", "").split(",")) {
                try {
                    if (reserves.remove(Integer.parseInt(s.trim())) != null) {
                        removed++;
                    }
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
            return removed > 0 ? Replies.ok() : Replies.fail("预约不存在");
        });
    }
}
