/*
 * Serves the match page's endpoints, each registered on the Backend by register(), over the static
 * maps here and the Store. A game is made from its id on first request, and its three markets are
 * made once per game from that id. Each option's id extends its market's id by one digit (game 12,
 * over/under: market 123, options 1231 and 1232), and /guess/record/save uses that id to find the
 * option and its market again. Bets, gifts and product orders first check the balance and then
 * take coins through ShellRoutes.changeCoins while holding the user's lock. /upload/token mints
 * the key pair that the /image/ handler later checks before it stores an upload.
 */
package com.yiisports.backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The match page (W2): game detail, quarter scores, odds and bets, bet rankings, the match chat room
 * (status, presence, text/image/gift messages, emoticons, gifts, upload token, the pictures' OSS bucket), replays and
 * live-odds analysis.
 * Games live in Store.games, bets in Store.bets, users (coins) in Store.users.
 */
public final class MatchRoutes {

    private MatchRoutes() {
    }

    /** Markets (V5OddsBeforeGame) by game id, made with the game. */
    static final Map<Integer, List<Map<String, Object>>> markets = new ConcurrentHashMap<>();
    /** Options (V5OddsOption) by option id, with the market they belong to. */
    static final Map<Integer, Map<String, Object>> options = new ConcurrentHashMap<>();
    static final Map<Integer, Map<String, Object>> optionMarket = new ConcurrentHashMap<>();
    /** Chat messages by chat room id, oldest first. */
    static final Map<Integer, List<Map<String, Object>>> chats = new ConcurrentHashMap<>();
    /** IM ids reported present, by chat room id. */
    static final Map<Integer, Set<String>> online = new ConcurrentHashMap<>();
    /** Live-odds analysis products bought, by clientToken. */
    static final Map<String, Set<Integer>> productOrders = new ConcurrentHashMap<>();

    /** The chat room's gifts, as the operator set them up: id, name, coin price. */
    static final Object[][] GIFTS = {
            {1, "鲜花", 10}, {2, "掌声", 20}, {3, "啤酒", 50}, {4, "足球", 100},
            {5, "奖杯", 500}, {6, "火箭", 1000}, {7, "跑车", 2000}, {8, "游艇", 5000}, {9, "城堡", 10000}};
    /** Emoticon packages: id, name, number of faces, one-time price. */
    static final Object[][] EMOTICON_PACKAGES = {{1, "默认表情", 16, 0}, {2, "球迷表情", 8, 100}};

    /** The chat room pictures' bucket and what was put in it, by object key; secret and security token by access key id. */
    static final String OSS_BUCKET = "antsports-user";
    public static final Map<String, byte[]> ossObjects = new ConcurrentHashMap<>();
    static final Map<String, String[]> ossKeys = new ConcurrentHashMap<>();

    /** The chat room's messages, oldest first. */
    public static List<Map<String, Object>> room(int roomId) {
        return chats.getOrDefault(roomId, new ArrayList<>());
    }

    /** OSS's request signature: verb, Content-MD5, Content-Type, Date, the x-oss- headers, then /bucket/key. */
    static String ossSign(Backend.Req req, String secret) {
        // The canonical resource ends with only /bucket and the request path, so query
        // subresources such as ?acl, which OSS adds to it, are left out. The Date header is signed
        // but never compared with the clock, whereas OSS rejects a request whose date is too far
        // from its own time.
        StringBuilder s = new StringBuilder(req.method).append('\n').append(req.header("Content-MD5", "")).append('\n')
                .append(req.header("Content-Type", "")).append('\n').append(req.header("Date", "")).append('\n');
        Map<String, String> ossHeaders = new java.util.TreeMap<>();
        req.headers.forEach((k, v) -> {
            if (k.toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(k.toLowerCase(), v.trim());
            }
        });
        ossHeaders.forEach((k, v) -> s.append(k).append(':').append(v).append('\n'));
        s.append('/').append(OSS_BUCKET).append(req.path);
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** The game with this id: the one stored, or a new one made from the id (starting in two hours). */
    public static Map<String, Object> game(Backend b, int id) {
        return b.store.games.computeIfAbsent(id, k -> {
            Map<String, Object> g = new LinkedHashMap<>();
            boolean football = id % 2 == 0;
            g.put("id", id);
            g.put("gameId", id);
            g.put("extId", id);
            g.put("itemId", football ? 2 : 3);
            g.put("itemName", football ? "足球" : "篮球");
            g.put("chatroomId", id);
            g.put("leagueId", football ? 1 : 2);
            g.put("leagueName", football ? "足球联赛" : "篮球联赛");
            g.put("gameStatus", 1);
            g.put("statusDesc", "未开始");
            g.put("homeId", id * 2);
            g.put("guestId", id * 2 + 1);
            g.put("homeName", "主队" + id);
            g.put("guestName", "客队" + id);
            g.put("homeScore", 0);
            g.put("guestScore", 0);
            g.put("homePicUrl", "https://img.portal.example/team/" + (id * 2) + ".png");
            g.put("guestPicUrl", "https://img.portal.example/team/" + (id * 2 + 1) + ".png");
            g.put("gameName", "主队" + id + " vs 客队" + id);
            g.put("preview", "");
            g.put("radarId", id);
            g.put("isLiveOdds", 1);
            g.put("isStandardOdds", 1);
            // live channels and web streams (GameTvLive / GameTempLive) as the operator attaches them to the game
            g.put("tvLiveList", new ArrayList<>());
            g.put("tempLiveList", new ArrayList<>());
            g.put("startTime", format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000L)));
            g.put("createTime", format(new Date()));
            g.put("updateTime", format(new Date()));
            return g;
        });
    }

    static int intOf(Object o, int def) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? def : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int lastInt(String path) {
        return intOf(path.substring(path.lastIndexOf('/') + 1), 0);
    }

    /** The game's markets: handicap (1), result (2) and over/under (3), option prices taken from the game id. */
    public static List<Map<String, Object>> markets(Backend b, int gameId) {
        Map<String, Object> game = game(b, gameId);
        return markets.computeIfAbsent(gameId, k -> {
            boolean football = intOf(game.get("itemId"), 2) == 2;
            float base = 0.80f + (gameId % 7) * 0.03f;
            String home = String.valueOf(game.get("homeName"));
            String guest = String.valueOf(game.get("guestName"));
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(market(gameId, 1, "让球胜负", football ? "-0.5" : "-4.5",
                    new Object[][] {{"1", home, base}, {"2", guest, base + 0.05f}}));
            list.add(market(gameId, 2, football ? "胜平负" : "胜负", "0", football
                    ? new Object[][] {{"1", home, base + 0.4f}, {"x", "平", base + 1.8f}, {"2", guest, base + 1.2f}}
                    : new Object[][] {{"1", home, base - 0.2f}, {"2", guest, base + 0.3f}}));
            list.add(market(gameId, 3, "大小球", football ? "2.5" : "190.5",
                    new Object[][] {{"over", "大", base + 0.1f}, {"under", "小", base}}));
            return list;
        });
    }

    static Map<String, Object> market(int gameId, int typeId, String typeName, String ovalue, Object[][] opts) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", gameId * 10 + typeId);
        m.put("active", 1);
        m.put("cancel", 0);
        m.put("cleared", 0);
        m.put("createTime", format(new Date()));
        m.put("jionCoin", 0L);
        m.put("jionMember", 0);
        m.put("lo_oddid", gameId * 10 + typeId);
        m.put("needConfirm", 0);
        m.put("ovalue", ovalue);
        m.put("typeId", typeId);
        m.put("typename", typeName);
        m.put("gameId", gameId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < opts.length; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            int id = (gameId * 10 + typeId) * 10 + i + 1;
            o.put("id", id);
            o.put("type", opts[i][0]);
            o.put("typeName", opts[i][1]);
            o.put("value", Math.round((Float) opts[i][2] * 100) / 100f);
            o.put("active", 1);
            o.put("outcome", 0);
            list.add(o);
            options.put(id, o);
            optionMarket.put(id, m);
        }
        m.put("options", list);
        return m;
    }

    /** A finished game's markets, settled by its score: outcome 1 on the winning option (none on a level handicap). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> settle(Map<String, Object> g, List<Map<String, Object>> list) {
        int home = intOf(g.get("homeScore"), 0);
        int guest = intOf(g.get("guestScore"), 0);
        for (Map<String, Object> m : list) {
            int typeId = intOf(m.get("typeId"), 0);
            float ovalue = Float.parseFloat(String.valueOf(m.get("ovalue")));
            // handicap (1): home score with the handicap against the guest's; result (2); over/under (3): total against the line
            float diff = typeId == 3 ? home + guest - ovalue : home - guest + (typeId == 1 ? ovalue : 0);
            String won = diff > 0 ? (typeId == 3 ? "over" : "1") : diff < 0 ? (typeId == 3 ? "under" : "2") : "x";
            m.put("cleared", 1);
            for (Map<String, Object> o : (List<Map<String, Object>>) m.get("options")) {
                o.put("outcome", won.equals(o.get("type")) ? 1 : 0);
            }
        }
        return list;
    }

    /** Users ranked by their sums, highest first, those with nothing left out. */
    static List<Map<String, Object>> ranking(Backend b, Map<Integer, Long> byUser) {
        List<Map.Entry<Integer, Long>> sums = new ArrayList<>(byUser.entrySet());
        sums.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : sums) {
            Store.User u = b.store.userById(e.getKey());
            if (u != null && e.getValue() > 0) {
                out.add(Replies.obj("user", v5User(u), "rankingValue", e.getValue(), "sortNumber", out.size() + 1));
            }
        }
        return out;
    }

    static Map<String, Object> v5User(Store.User u) {
        return Replies.obj("id", u.id, "nickname", u.nickname, "headImg", u.headImg, "levelId", u.vipLevelId);
    }

    static Map<String, Object> chatFail(String msg) {
        return Replies.obj("result", "fail", "resultDes", msg);
    }

    static Map<String, Object> chatMessage(int roomId, int typeId, Store.User u, Map<String, Object> body) {
        List<Map<String, Object>> room = chats.computeIfAbsent(roomId, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
        Map<String, Object> header = Replies.obj("msgId", room.size() + 1, "chatroomId", roomId, "typeId", typeId,
                "userId", u.id, "nickname", u.nickname, "headImg", u.headImg, "time", format(new Date()));
        Map<String, Object> message = Replies.obj("header", header, "body", body);
        room.add(message);
        return message;
    }

    static String decode(String s) {
        try {
            return s == null ? "" : new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Video sites the player knows (host, playMode 0: open the found stream in VideoActivity), as the operator set them. */
    public static final List<Map<String, Object>> videoSites = new java.util.concurrent.CopyOnWriteArrayList<>();

    static void register(Backend b) {
        b.on("/setting/video_params.json", req -> Replies.obj("list", new ArrayList<>(videoSites)));

        b.on("/game/game_detail", req -> game(b, (int) req.getLong("id", 0)));

        b.on("/statistics/basketball/game/quarter_score", req -> {
            Map<String, Object> g = game(b, (int) req.getLong("gameId", 0));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String side : new String[] {"homeScore", "guestScore"}) {
                int total = intOf(g.get(side), 0);
                int q = total / 4;
                rows.add(Replies.obj("1stScore", q, "2ndScore", q, "3rdScore", q, "4thScore", total - 3 * q,
                        "otScore", 0, "totalScore", total));
            }
            return Replies.list(rows);
        });

        b.on("/odds/", req -> {
            int gameId = lastInt(req.path);
            Map<String, Object> g = game(b, gameId);
            int status = intOf(g.get("gameStatus"), 1);
            List<Map<String, Object>> list = markets(b, gameId);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("gameStatus", String.valueOf(status));
            info.put("gameid", gameId);
            info.put("homeScore", g.get("homeScore"));
            info.put("awayScore", g.get("guestScore"));
            info.put("matchtime", g.get("startTime"));
            info.put("updatetime", format(new Date()));
            info.put("oddStatus", status == 1 ? "STARTED" : "STOPPED");
            info.put("radarid", g.get("radarId"));
            info.put("oddList", status == 1 ? list : status == 3 ? settle(g, list) : new ArrayList<>());
            info.put("liveOddStatus", status == 2 ? "STARTED" : "STOPPED");
            info.put("liveoddList", status == 2 ? list : new ArrayList<>());
            return info;
        });

        b.on("/matchRanking/", req -> {
            int gameId = lastInt(req.path);
            Map<String, Object> g = b.store.games.getOrDefault(gameId, new LinkedHashMap<>());
            Map<Integer, Long> byUser = new LinkedHashMap<>();
            Map<Integer, Long> profits = new LinkedHashMap<>();
            List<Map<String, Object>> gameBets = new ArrayList<>();
            synchronized (b.store.bets) {
                for (Map<String, Object> bet : b.store.bets) {
                    if (intOf(bet.get("gameId"), -1) == gameId) {
                        gameBets.add(bet);
                        byUser.merge(intOf(bet.get("userId"), 0), ((Number) bet.get("betAmount")).longValue(), Long::sum);
                        if (bet.get("profitAmount") instanceof Number) { // settled
                            profits.merge(intOf(bet.get("userId"), 0), ((Number) bet.get("profitAmount")).longValue(), Long::sum);
                        }
                    }
                }
            }
            gameBets.sort((x, y) -> Long.compare(((Number) y.get("betAmount")).longValue(), ((Number) x.get("betAmount")).longValue()));
            List<Map<String, Object>> big = new ArrayList<>();
            for (Map<String, Object> bet : gameBets) {
                Store.User u = b.store.userById(intOf(bet.get("userId"), 0));
                if (u == null || big.size() >= 10) {
                    continue;
                }
                big.add(Replies.obj("fieldId", bet.get("fieldId"), "fieldTypeId", bet.get("fieldTypeId"),
                        "fieldTypeName", bet.get("fieldTypeName"), "oddsId", bet.get("oddsId"),
                        "oddsTypeId", bet.get("oddsTypeId"), "oddsTypeName", bet.get("oddsTypeName"),
                        "oddsValue", bet.get("odds"), "ovalue", bet.get("ovalue"), "coinNum", bet.get("betAmount"),
                        "sortNumber", big.size() + 1, "islive", bet.get("islive"), "user", v5User(u)));
            }
            // the prizes of the profit ranking as the operator set them on the game
            return Replies.obj("updateTime", format(new Date()), "matchProfilePrizes", g.getOrDefault("matchProfilePrizes", new ArrayList<>()),
                    "matchProfileRanking", ranking(b, profits), "matchMoneyRanking", ranking(b, byUser), "matchBigOrderRanking", big);
        });

        b.on("/guess/record/save", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail("请先登录");
            }
            int fieldId = (int) req.getLong("fieldId", 0);
            Map<String, Object> option = options.get(fieldId);
            Map<String, Object> market = optionMarket.get(fieldId);
            if (option == null || market == null) {
                return Replies.fail("竞猜选项不存在");
            }
            int gameId = intOf(market.get("gameId"), 0);
            Map<String, Object> g = game(b, gameId);
            int status = intOf(g.get("gameStatus"), 1);
            if (status > 2 || intOf(market.get("active"), 0) == 0 || intOf(market.get("cancel"), 0) == 1
                    || intOf(market.get("cleared"), 0) == 1 || intOf(option.get("active"), 0) == 0) {
                return Replies.fail("该竞猜已封盘");
            }
            long amount = req.getLong("betAmount", 0);
            if (amount <= 0) {
                return Replies.fail("请选择下注金额");
            }
            float value = ((Number) option.get("value")).floatValue();
            float asked;
            try {
                asked = Float.parseFloat(req.get("odds", "0"));
            } catch (NumberFormatException e) {
                asked = 0;
            }
            if (Math.abs(asked - value) > 0.001f) {
                Map<String, Object> reply = Replies.fail(20904, "赔率已变化");
                reply.put("newOdds", value);
                reply.put("newOvalue", market.get("ovalue"));
                return reply;
            }
            synchronized (u) {
                if (amount > u.coins) {
                    return Replies.fail(30101, "金币不足，请先充值");
                }
                ShellRoutes.changeCoins(b, u, -amount, -1, "竞猜下注 " + g.get("homeName") + " vs " + g.get("guestName"));
            }
            Map<String, Object> bet = new LinkedHashMap<>();
            bet.put("id", b.store.bets.size() + 1);
            bet.put("userId", u.id);
            bet.put("gameId", gameId);
            bet.put("fieldId", fieldId);
            bet.put("oddsId", market.get("id"));
            bet.put("homeName", g.get("homeName"));
            bet.put("guestName", g.get("guestName"));
            bet.put("createTime", format(new Date()));
            bet.put("betAmount", amount);
            bet.put("oddsTypeId", market.get("typeId"));
            bet.put("oddsTypeName", market.get("typename"));
            bet.put("fieldTypeId", option.get("type"));
            bet.put("fieldTypeName", option.get("typeName"));
            bet.put("odds", value);
            bet.put("ovalue", market.get("ovalue"));
            bet.put("islive", status == 2 ? 1 : 0);
            bet.put("profitAmount", null);
            bet.put("gameItemId", g.get("itemId"));
            bet.put("isCanceled", 0);
            bet.put("isShow", (int) req.getLong("isShow", 0));
            boolean newMember;
            synchronized (b.store.bets) {
                newMember = true;
                for (Map<String, Object> other : b.store.bets) {
                    if (intOf(other.get("userId"), 0) == u.id && other.get("oddsId").equals(market.get("id"))) {
                        newMember = false;
                    }
                }
                b.store.bets.add(bet);
            }
            synchronized (market) {
                market.put("jionCoin", ((Number) market.get("jionCoin")).longValue() + amount);
                if (newMember) {
                    market.put("jionMember", intOf(market.get("jionMember"), 0) + 1);
                }
            }
            Map<String, Object> reply = Replies.ok();
            reply.put("id", String.valueOf(bet.get("id")));
            return reply;
        });

        b.on("/chatroom/status/", req -> {
            int roomId = lastInt(req.path);
            int status = 1;
            for (Map<String, Object> g : b.store.games.values()) {
                if (intOf(g.get("chatroomId"), -1) == roomId && intOf(g.get("gameStatus"), 1) > 2) {
                    status = 0;
                }
            }
            return Replies.obj("chatroomId", roomId, "status", status,
                    "online", online.getOrDefault(roomId, new LinkedHashSet<>()).size());
        });

        b.on("/chatroom/online", req -> {
            int roomId = (int) req.getLong("chatroomId", 0);
            Set<String> present = online.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
            String imId = req.get("imId");
            if (imId != null && !imId.isEmpty()) {
                present.add(imId);
            }
            return Replies.obj("result", "success", "chatroomId", roomId, "online", present.size());
        });

        b.on("/chatroom/sendMessage", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return chatFail("请先登录");
            }
            int roomId = (int) req.getLong("chatroomId", 0);
            int type = (int) req.getLong("type", 1);
            Map<String, Object> body = new LinkedHashMap<>();
            if (type == 2) {
                String img = decode(req.get("imgUrl"));
                if (img.isEmpty()) {
                    return chatFail("图片不能为空");
                }
                body.put("imgUrl", img);
            } else {
                String txt = decode(req.get("txt"));
                if (txt.trim().isEmpty()) {
                    return chatFail("消息不能为空");
                }
                body.put("txt", txt);
            }
            if (req.get("at") != null) {
                body.put("at", req.get("at"));
            }
            return Replies.obj("result", "success", "message", chatMessage(roomId, type, u, body));
        });

        b.on("/chatroom/sendGift", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return chatFail("请先登录");
            }
            int giftId = (int) req.getLong("giftId", 0);
            Object[] gift = null;
            for (Object[] g : GIFTS) {
                if ((Integer) g[0] == giftId) {
                    gift = g;
                }
            }
            if (gift == null) {
                return chatFail("礼物不存在");
            }
            int num = Math.max(1, (int) req.getLong("num", 1));
            long cost = (long) (Integer) gift[2] * num;
            synchronized (u) {
                if (cost > u.coins) {
                    return chatFail("金币不足");
                }
                ShellRoutes.changeCoins(b, u, -cost, -2, "赠送礼物 " + gift[1]);
            }
            int roomId = (int) req.getLong("chatroomId", 0);
            Map<String, Object> body = Replies.obj("giftId", giftId, "name", gift[1], "num", num,
                    "suportway", (int) req.getLong("suportway", 0), "coin", cost,
                    "icon", "https://img.portal.example/gift/" + giftId + ".png");
            return Replies.obj("result", "success", "message", chatMessage(roomId, 3, u, body));
        });

        b.on("/chatroom/gifts", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] g : GIFTS) {
                list.add(Replies.obj("id", g[0], "name", g[1], "coin", String.valueOf(g[2]),
                        "icon", "https://img.portal.example/gift/" + g[0] + ".png"));
            }
            return list;
        });

        b.on("/chatroom/emoticon", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] p : EMOTICON_PACKAGES) {
                int id = (Integer) p[0];
                List<Map<String, Object>> faces = new ArrayList<>();
                for (int i = 1; i <= (Integer) p[2]; i++) {
                    faces.add(Replies.obj("packageId", id, "mode", id == 1 ? 1 : 3, "sortNo", i,
                            "code", "[" + id + "_" + i + "]",
                            "imgUrl", "https://img.portal.example/emoticon/" + id + "/" + i + ".png",
                            "description", p[1] + " " + i));
                }
                list.add(Replies.obj("id", id, "name", p[1],
                        "iconUrl", "https://img.portal.example/emoticon/" + id + "/icon.png",
                        "description", p[1], "prize", p[3], "weekprize", (Integer) p[3] * 5, "emoticons", faces));
            }
            return list;
        });

        b.on("/upload/token", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail("请先登录");
            }
            String seed = Integer.toHexString((u.clientToken + System.currentTimeMillis()).hashCode());
            // The key stays in ossKeys for good, and /image/ never checks the expiration handed
            // back with it, whereas STS credentials stop working once they expire.
            ossKeys.put("STS." + seed, new String[]{seed + u.id, u.clientToken + seed});
            return Replies.data(Replies.obj("accessKeyId", "STS." + seed, "accessKeySecret", seed + u.id,
                    "securityToken", u.clientToken + seed, "mediaType", req.get("mediaType", ""),
                    "expiration", format(new Date(System.currentTimeMillis() + 3600 * 1000L))));
        });

        // The object storage (OSS) the chat room's pictures go to, bucket antsports-user reached through a domain bound
        // to it (paths are object keys): a PUT signed with a key that /upload/token handed out
        // ("Authorization: OSS <accessKeyId>:<HMAC-SHA1 of the request>") is stored.
        b.on("/image/", req -> {
            String auth = req.header("Authorization");
            String[] key = auth == null || !auth.startsWith("OSS ") ? null : ossKeys.get(auth.substring(4, auth.lastIndexOf(':')));
            // Only PUT is served: a GET or any other verb on an object is denied here, while OSS
            // also serves reads of stored objects.
            if (!"PUT".equals(req.method) || key == null || !key[1].equals(req.header("x-oss-security-token"))
                    || !auth.endsWith(":" + ossSign(req, key[0]))) {
                throw new SecurityException("AccessDenied");
            }
            // Content-MD5 is only part of the signed string and is never compared with the body,
            // unlike OSS, which rejects an upload whose body does not match its Content-MD5.
            ossObjects.put(req.path.substring(1), req.raw);
            return "";
        });

        b.on("/game/dvr/list", req -> {
            Map<String, Object> g = game(b, (int) req.getLong("gameId", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            if (intOf(g.get("gameStatus"), 1) == 3) {
                String base = "https://video.portal.example/dvr/" + g.get("id");
                list.add(Replies.obj("title", g.get("homeName") + " vs " + g.get("guestName") + " 全场回放",
                        "videoUrl", base + "/full.mp4", "srcUrl", base + "/full.html", "coverUrl", base + "/cover.jpg"));
            }
            return Replies.list(list);
        });

        b.on("/statistics/game/live_odds_analyses", req -> {
            int gameId = (int) req.getLong("gameId", 0);
            Map<String, Object> g = game(b, gameId);
            List<Map<String, Object>> periods = new ArrayList<>();
            int[][] plans = {{1, 1, 10}, {2, 7, 50}, {3, 30, 180}};
            for (int[] p : plans) {
                periods.add(Replies.obj("id", p[0], "productId", 1, "days", p[1], "price", p[2],
                        "name", p[1] + "天", "discount", 0f));
            }
            Map<String, Object> product = Replies.obj("id", 1, "status", 1, "type", 1, "description", "滚球赔率分析",
                    "name", "滚球分析", "sortNo", 1, "createTime", format(new Date()), "periodList", periods,
                    "paymentMode", 1);
            List<List<Map<String, Object>>> analyses = new ArrayList<>();
            if (intOf(g.get("gameStatus"), 1) >= 2) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> m : markets(b, gameId)) {
                    items.add(Replies.obj("_count", m.get("jionMember"), "currentMatchMinute", 0, "matchPeriod", "1H",
                            "factText", m.get("typename") + " " + m.get("ovalue"), "marketType", m.get("typename"),
                            "outcome", ""));
                }
                analyses.add(items);
            }
            return Replies.data(Replies.obj("productInfo", product, "liveOddsAnalysesCount", analyses.size(),
                    "liveOddsAnalyses", analyses));
        });

        b.on("/product/order/detail", req -> {
            Set<Integer> bought = productOrders.get(req.get("clientToken", ""));
            int productId = (int) req.getLong("productId", 0);
            return bought != null && bought.contains(productId) ? Replies.ok() : Replies.fail("未购买");
        });

        b.on("/product/order/save", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail("请先登录");
            }
            int productId = (int) req.getLong("productId", 0);
            int[] prices = {0, 10, 50, 180};
            int periodId = (int) req.getLong("periodId", 0);
            if (periodId < 1 || periodId >= prices.length) {
                return Replies.fail("请选择购买周期");
            }
            synchronized (u) {
                if (prices[periodId] > u.coins) {
                    return Replies.fail(30101, "金币不足，请先充值");
                }
                ShellRoutes.changeCoins(b, u, -prices[periodId], -3, "购买滚球分析");
            }
            productOrders.computeIfAbsent(u.clientToken, k -> ConcurrentHashMap.newKeySet()).add(productId);
            return Replies.ok();
        });
    }
}
