package com.yiisports.backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Comments on contents (W4): comments, replies and likes kept in memory; the pictures a comment carries
 * (multipart `pics` of CreateCommentActivity's HttpMultipartPost to /comment/save) are stored and served back.
 * Shapes as the app parses them: /comment/list in the ReplyInfo envelope (CommentApi), /comment/detail a bare
 * CommentInfo, /comment/remain_reply, /comment/new_list and /comment/hot bare lists (CommentService),
 * /comment/save and /comment/like/save the envelope (save carries the new comment's `id`); /share/log/save keeps
 * the share logs of AppShare.
 */
final class CommentRoutes {

    /** Replies a list / detail item carries; the rest come from /comment/remain_reply. */
    static final int REPLY_PREVIEW = 2;

    static final class Comment {
        int id;
        int userId;
        int contentId;
        int contentType;
        int commentId; // the top comment a reply belongs to, 0 for a top comment
        int talkId; // the user a circle's card post is about
        String title;
        String subTitle;
        String content;
        String headImg;
        String nickname;
        int replyUserId;
        String replyNickname;
        Integer type;
        Date createTime = new Date();
        final List<String> pics = new ArrayList<>();
        final List<Comment> replies = new ArrayList<>();
        final Set<String> likedBy = ConcurrentHashMap.newKeySet();
        int likeCount;
    }

    /** All comments and replies by id. */
    static final Map<Integer, Comment> comments = new ConcurrentHashMap<>();
    /** Share logs saved through /share/log/save, oldest first: the parameters the app sent. */
    static final List<Map<String, String>> shareLogs = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Uploaded pictures by id. */
    static final Map<Integer, byte[]> pictures = new ConcurrentHashMap<>();
    private static int lastCommentId = 0;
    private static int lastPictureId = 0;

    private CommentRoutes() {
    }

    static void register(Backend b) {
        b.on("/comment/list", req -> {
            List<Comment> all = topComments((int) req.getLong("contentId", 0), (int) req.getLong("contentType", 0));
            int start = (int) Math.max(0, req.getLong("start", 0));
            int limit = (int) req.getLong("limit", 20);
            if (limit <= 0) {
                limit = 20;
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = start; i < all.size() && page.size() < limit; i++) {
                page.add(json(all.get(i), true));
            }
            Map<String, Object> reply = Replies.list(page);
            reply.put("totalCount", all.size());
            return reply;
        });
        b.on("/comment/new_list", req -> {
            long lastId = req.getLong("lastId", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Comment c : topComments((int) req.getLong("contentId", 0), (int) req.getLong("contentType", 0))) {
                if (c.id > lastId) {
                    out.add(json(c, true));
                }
            }
            return out;
        });
        b.on("/comment/hot", req -> {
            List<Comment> liked = new ArrayList<>();
            for (Comment c : topComments((int) req.getLong("contentId", 0), (int) req.getLong("contentType", 0))) {
                if (c.likeCount > 0) {
                    liked.add(c);
                }
            }
            liked.sort((x, y) -> y.likeCount - x.likeCount);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < liked.size() && i < 3; i++) {
                Map<String, Object> m = json(liked.get(i), true);
                m.put("isHot", 1);
                out.add(m);
            }
            return out;
        });
        b.on("/comment/detail", req -> {
            Comment c = comments.get((int) req.getLong("id", 0));
            return c == null ? "null" : json(c, true);
        });
        b.on("/comment/remain_reply", req -> {
            Comment c = comments.get((int) req.getLong("commentId", 0));
            List<Map<String, Object>> out = new ArrayList<>();
            if (c != null) {
                synchronized (c.replies) {
                    for (int i = REPLY_PREVIEW; i < c.replies.size(); i++) {
                        out.add(json(c.replies.get(i), false));
                    }
                }
            }
            return out;
        });
        b.on("/comment/like/save", req -> {
            Comment c = comments.get((int) req.getLong("commentId", 0));
            if (c == null) {
                return Replies.fail("评论不存在");
            }
            Store.User user = b.store.user(token(req));
            String who = user != null ? "u" + user.id : "t" + token(req);
            synchronized (c) {
                if (!c.likedBy.add(who)) {
                    return Replies.fail("对不起！您对该评论顶过！");
                }
                c.likeCount++;
            }
            Map<String, Object> reply = Replies.ok();
            reply.put("id", String.valueOf(c.id));
            return reply;
        });
        b.on("/comment/save", req -> {
            Map<String, String> params = new LinkedHashMap<>(req.params);
            List<byte[]> files = new ArrayList<>();
            if (req.body != null && req.body.startsWith("--") && req.body.contains("Content-Disposition: form-data")) {
                parseMultipart(new String(req.raw, StandardCharsets.ISO_8859_1), params, files);
            }
            return save(b, params, files);
        });
        // 分享记录 (AppShare after a platform answered): kept as the app sent it
        b.on("/share/log/save", req -> {
            shareLogs.add(new LinkedHashMap<>(req.params));
            return Replies.ok();
        });
        b.on("/comment/pic/", req -> {
            String path = req.path;
            try {
                byte[] pic = pictures.get(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
                return pic != null ? pic : Backend.BLANK_PNG;
            } catch (NumberFormatException e) {
                return Backend.BLANK_PNG;
            }
        });
    }

    private static String token(Backend.Req req) {
        return req.get("clientToken", "");
    }

    private static Map<String, Object> save(Backend b, Map<String, String> params, List<byte[]> files) {
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return Replies.fail("你还没输入内容哦");
        }
        Store.User user = b.store.user(params.get("clientToken"));
        if (user == null) {
            return Replies.fail(401, "请先登录");
        }
        int commentId = parseInt(params.get("commentId"));
        int replyId = parseInt(params.get("replyId"));
        Comment parent = commentId > 0 ? comments.get(commentId) : null;
        if (commentId > 0 && parent == null) {
            return Replies.fail("评论不存在");
        }
        Comment c = new Comment();
        synchronized (CommentRoutes.class) {
            c.id = ++lastCommentId;
        }
        c.userId = user.id;
        c.nickname = user.nickname;
        c.headImg = user.headImg;
        c.content = content;
        c.title = params.get("title");
        c.subTitle = params.get("subTitle");
        c.talkId = parseInt(params.get("talkId"));
        c.type = params.get("type") == null ? null : parseInt(params.get("type"));
        if (parent != null) {
            c.commentId = parent.id;
            c.contentId = parent.contentId;
            c.contentType = parent.contentType;
            Comment target = replyId > 0 ? comments.get(replyId) : parent;
            if (target == null) {
                target = parent;
            }
            c.replyUserId = target.userId;
            c.replyNickname = target.nickname;
        } else {
            c.contentId = parseInt(params.get("contentId"));
            c.contentType = parseInt(params.get("contentType"));
        }
        for (byte[] file : files) {
            int picId;
            synchronized (CommentRoutes.class) {
                picId = ++lastPictureId;
            }
            pictures.put(picId, file);
            c.pics.add(b.url() + "/comment/pic/" + picId);
        }
        comments.put(c.id, c);
        if (parent != null) {
            synchronized (parent.replies) {
                parent.replies.add(c);
            }
        }
        Map<String, Object> reply = Replies.ok();
        reply.put("id", String.valueOf(c.id));
        reply.put("data", c.pics.isEmpty() ? null : c.pics);
        return reply;
    }

    /** Top comments of one content, newest first. */
    private static List<Comment> topComments(int contentId, int contentType) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.commentId == 0 && c.contentId == contentId && (contentType <= 0 || c.contentType == contentType)) {
                out.add(c);
            }
        }
        out.sort((x, y) -> y.id - x.id);
        return out;
    }

    /** The JSON the app reads as com.taltadex.pojo.CommentInfo. */
    private static Map<String, Object> json(Comment c, boolean withReplies) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("userId", c.userId);
        m.put("portalId", 15);
        m.put("contentId", c.contentId);
        m.put("contentType", c.contentType);
        m.put("commentId", c.commentId);
        m.put("talkId", c.talkId);
        m.put("type", c.type);
        m.put("title", c.title);
        m.put("subTitle", c.subTitle);
        m.put("content", c.content);
        m.put("headImg", c.headImg);
        m.put("nickname", c.nickname);
        m.put("replyUserId", c.replyUserId);
        m.put("replyNickname", c.replyNickname);
        m.put("likeCount", c.likeCount);
        m.put("replyCount", c.replies.size());
        m.put("isHot", 0);
        m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.createTime));
        if (!c.pics.isEmpty()) {
            m.put("extParam", Replies.obj("picList", new ArrayList<>(c.pics)));
        }
        List<Map<String, Object>> replies = new ArrayList<>();
        if (withReplies) {
            synchronized (c.replies) {
                for (int i = 0; i < c.replies.size() && i < REPLY_PREVIEW; i++) {
                    replies.add(json(c.replies.get(i), false));
                }
            }
        }
        m.put("replyList", replies);
        return m;
    }

    /**
     * Reads a multipart/form-data body: text fields into params, file parts into files. The body is the raw
     * request read as ISO-8859-1 (one char a byte), so file parts keep their bytes; text fields are UTF-8.
     */
    static void parseMultipart(String body, Map<String, String> params, List<byte[]> files) {
        int eol = body.indexOf("\r\n");
        if (eol < 0) {
            return;
        }
        String delimiter = body.substring(0, eol);
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                files.add(value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int parseInt(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
