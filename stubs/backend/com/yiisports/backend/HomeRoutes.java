package com.yiisports.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main tabs: match lists (all / hot / followed / finished, football and basketball lists by time and league),
 * live status polling, match events, game follows, the hot home page, broadcasts and win notices, the guess hall
 * ranking of the tabs, news channels and the news feed (open.uczzd.cn), boards.
 * Matches are the shared Store.games (GameInfo fields; the match page reads the same ones): register() puts in a
 * few around the current time when there are none, and a test adds its own with addMatch(..) or straight into
 * Store.games. Wins come from Store.bets with a profitAmount; follows and the rest are kept here.
 */
public final class HomeRoutes {

    private HomeRoutes() {
    }

    /** Followed match ids by user id. */
    public static final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    /** Mall exchanges, for the broadcasts: id, nickname, itemName. */
    public static final List<Map<String, Object>> exchanges = new CopyOnWriteArrayList<>();
    /** Match events (GameEventInfo fields) of live matches. */
    public static final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    /** News channels (/setting/jyty/news.json): name and search keyword. */
    public static final List<Map<String, Object>> newsChannels = new CopyOnWriteArrayList<>();
    /** News feed articles added by tests (UcArticle.Article fields), besides the ones built from the matches. */
    public static final List<Map<String, Object>> articles = new CopyOnWriteArrayList<>();
    /** The token the news feed accepts: the one /setting/base hands out as `iflow.access.token` (see paras()). */
    public static String iflowToken = "iflow-token-1";

    private static int lastMatchId = 700000;
    private static int lastId = 0;

    /** Back to the starting state: a few matches around now (when Store.games has none), the default news channels
     *  (the app puts its own 推荐 channel first, so the list holds only the others). */
    public static synchronized void reset(Store store) {
        follows.clear();
        exchanges.clear();
        events.clear();
        articles.clear();
        newsChannels.clear();
        newsChannels.add(Replies.obj("name", "足球", "keyword", "足球"));
        newsChannels.add(Replies.obj("name", "篮球", "keyword", "篮球"));
        if (!store.games.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> m = addMatch(store, 2, 101, "英超", "曼联", "切尔西", 2, new Date(now - 40 * 60000L));
        m.put("homeScore", 1);
        m.put("hotLevel", 1);
        m.put("oddsList", odds(21, -0.5f, 22, 2.5f));
        m = addMatch(store, 2, 102, "西甲", "皇马", "巴萨", 1, new Date(now + 3 * 3600000L));
        m.put("hotLevel", 1);
        m.put("oddsList", odds(1, -0.25f, 3, 2.75f));
        m = addMatch(store, 2, 101, "英超", "利物浦", "阿森纳", 3, new Date(now - 26 * 3600000L));
        m.put("homeScore", 2);
        m.put("guestScore", 2);
        m = addMatch(store, 3, 201, "NBA", "湖人", "勇士", 1, new Date(now + 26 * 3600000L));
        m.put("hotLevel", 1);
        m.put("oddsList", odds(1, -3.5f, 3, 220.5f));
        m = addMatch(store, 3, 202, "CBA", "广东", "辽宁", 3, new Date(now - 20 * 3600000L));
        m.put("homeScore", 101);
        m.put("guestScore", 99);
    }

    /** Adds a match (GameInfo fields) to Store.games. itemId 2 = football, 3 = basketball; gameStatus 1 not started, 2 live, 3 ended. */
    public static synchronized Map<String, Object> addMatch(Store store, int itemId, int leagueId, String leagueName,
                                                            String homeName, String guestName, int gameStatus, Date startTime) {
        int id = ++lastMatchId;
        while (store.games.containsKey(id)) {
            id = ++lastMatchId;
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("gameId", id);
        g.put("extId", id);
        g.put("itemId", itemId);
        g.put("itemName", itemId == 2 ? "足球" : "篮球");
        g.put("chatroomId", id);
        g.put("leagueId", leagueId);
        g.put("leagueName", leagueName);
        g.put("gameStatus", gameStatus);
        g.put("statusDesc", gameStatus == 1 ? "未开始" : gameStatus == 2 ? "进行中" : "已结束");
        g.put("homeId", id * 2);
        g.put("guestId", id * 2 + 1);
        g.put("homeName", homeName);
        g.put("guestName", guestName);
        g.put("homeScore", 0);
        g.put("guestScore", 0);
        g.put("homePicUrl", "https://img.portal.example/team/" + (id * 2) + ".png");
        g.put("guestPicUrl", "https://img.portal.example/team/" + (id * 2 + 1) + ".png");
        g.put("gameName", homeName + " vs " + guestName);
        g.put("radarId", id);
        g.put("hotLevel", 0);
        g.put("joinCount", 0);
        g.put("isLiveOdds", gameStatus == 2 ? 1 : 0);
        g.put("isStandardOdds", gameStatus == 1 ? 1 : 0);
        g.put("startTime", format(startTime));
        g.put("createTime", format(new Date()));
        g.put("updateTime", format(new Date()));
        store.games.put(id, g);
        return g;
    }

    /** GameInfo.Odds entries: typeId, ovalue pairs. */
    static List<Map<String, Object>> odds(Object... typeValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i + 1 < typeValues.length; i += 2) {
            out.add(Replies.obj("typeId", typeValues[i], "ovalue", typeValues[i + 1]));
        }
        return out;
    }

    /** A mall exchange to broadcast. */
    public static synchronized Map<String, Object> addExchange(String nickname, String itemName) {
        Map<String, Object> e = Replies.obj("id", ++lastId, "nickname", nickname, "itemName", itemName);
        exchanges.add(0, e);
        return e;
    }

    /** A match event (GameEventInfo): eventType 1 goal, 2 yellow card, 3 red card ...; team 1 home, 2 guest. */
    public static synchronized Map<String, Object> addEvent(Store store, int gameId, int eventType, int team, String content) {
        Map<String, Object> m = store.games.get(gameId);
        Map<String, Object> e = Replies.obj("eventId", String.valueOf(++lastId), "eventType", eventType, "team", team,
                "type", team, "content", content, "gameId", gameId,
                "homeName", m != null ? m.get("homeName") : "", "homeScore", m != null ? intOf(m, "homeScore", 0) : 0,
                "guestName", m != null ? m.get("guestName") : "", "guestScore", m != null ? intOf(m, "guestScore", 0) : 0);
        events.add(e);
        return e;
    }

    static int intOf(Map<String, Object> m, String key, int def) {
        return MatchRoutes.intOf(m.get(key), def);
    }

    static int status(Map<String, Object> g) {
        return intOf(g, "gameStatus", 1);
    }

    static int itemId(Map<String, Object> g) {
        return intOf(g, "itemId", 2);
    }

    static Date start(Map<String, Object> g) {
        Object o = g.get("startTime");
        try {
            return o == null ? new Date(0) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(String.valueOf(o));
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    static int followCount(int gameId) {
        int n = 0;
        for (Set<Integer> s : follows.values()) {
            if (s.contains(gameId)) {
                n++;
            }
        }
        return n;
    }

    static String format(Date d) {
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }

    /** The match as the lists send it: the stored fields plus odds, follow count and, when live, the minute. */
    static Map<String, Object> json(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>(g);
        Object odds = m.get("oddsList");
        if (odds == null) {
            odds = new ArrayList<>();
            m.put("oddsList", odds);
        }
        m.put("odds", odds);
        int id = intOf(g, "id", 0);
        m.put("followCount", followCount(id));
        if (status(g) == 2) {
            long minutes = Math.max(0, (System.currentTimeMillis() - start(g).getTime()) / 60000);
            m.put("currentTime", minutes + "′");
        }
        return m;
    }

    /** The live fields the status poller reads (com.taltadex.pojo.GameStatus). */
    static Map<String, Object> toStatus(Map<String, Object> g) {
        Map<String, Object> m = json(g);
        m.keySet().retainAll(java.util.Arrays.asList("id", "gameStatus", "startTime", "homeScore", "guestScore",
                "statusDesc", "oddsList", "joinCount", "isLiveOdds", "isStandardOdds", "currentTime", "homeHalfScore",
                "guestHalfScore", "betAmount"));
        return m;
    }

    /** `type` of the list paths: 1 football, 2 basketball (none: both). */
    static boolean ofType(Map<String, Object> g, Backend.Req req) {
        long type = req.getLong("type", 0);
        return type == 0 || (type == 1 && itemId(g) == 2) || (type == 2 && itemId(g) == 3);
    }

    static List<Map<String, Object>> sorted(java.util.Collection<Map<String, Object>> list, boolean newestFirst) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        Comparator<Map<String, Object>> c = Comparator.comparing(HomeRoutes::start);
        out.sort(newestFirst ? c.reversed() : c);
        return out;
    }

    static List<Map<String, Object>> json(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : list) {
            out.add(json(g));
        }
        return out;
    }

    /** Matches not ended yet (live first, then by start time), optionally only hot ones. */
    static List<Map<String, Object>> open(Backend b, Backend.Req req, boolean hotOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : sorted(b.store.games.values(), false)) {
            if (status(g) != 3 && ofType(g, req) && (!hotOnly || intOf(g, "hotLevel", 0) > 0)) {
                out.add(g);
            }
        }
        out.sort(Comparator.comparingInt(x -> status(x) == 2 ? 0 : 1));
        return out;
    }

    static List<Map<String, Object>> ended(Backend b, Backend.Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : sorted(b.store.games.values(), true)) {
            if (status(g) == 3 && ofType(g, req)) {
                out.add(g);
            }
        }
        return out;
    }

    static Store.User me(Backend b, Backend.Req req) {
        return b.store.user(req.get("clientToken"));
    }

    static Set<Integer> followsOf(int userId) {
        return follows.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /** Settled winning bets (Store.bets with a profitAmount above 0), newest first, as the win notices read them. */
    static List<Map<String, Object>> profits(Backend b) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b.store.bets) {
            for (Map<String, Object> bet : b.store.bets) {
                Object p = bet.get("profitAmount");
                if (p instanceof Number && ((Number) p).longValue() > 0) {
                    Store.User u = b.store.userById(intOf(bet, "userId", 0));
                    out.add(0, Replies.obj("id", bet.get("id"), "userId", bet.get("userId"), "gameId", bet.get("gameId"),
                            "nickname", u != null ? u.nickname : "", "homeName", bet.get("homeName"),
                            "guestName", bet.get("guestName"), "payoutAmount", ((Number) p).longValue()));
                }
            }
        }
        return out;
    }

    static String profitText(Map<String, Object> p) {
        return String.format("恭喜 %s 在 %svs%s 中竞猜盈利%s", p.get("nickname"), p.get("homeName"), p.get("guestName"),
                p.get("payoutAmount"));
    }

    static void register(Backend b) {
        reset(b.store);

        // 比赛大厅: 全部 / 热门 (V5ReplyInfo: the list in `matchs`)
        b.on("/list/matchHome", req -> Replies.obj("matchs", json(open(b, req, false))));
        b.on("/list/matchHot", req -> Replies.obj("matchs", json(open(b, req, true))));

        // 足球/篮球列表 (bare arrays)
        b.on("/game/hot_list", req -> json(open(b, req, false)));
        b.on("/game/live_list", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : open(b, req, false)) {
                if (status(g) == 2) {
                    out.add(g);
                }
            }
            return json(out);
        });
        b.on("/game/ended_list", req -> json(ended(b, req)));
        b.on("/game/timeline_list", req -> {
            Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (Map<String, Object> g : sorted(b.store.games.values(), false)) {
                if (ofType(g, req)) {
                    byDay.computeIfAbsent(day.format(start(g)), k -> new ArrayList<>()).add(g);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) {
                out.add(Replies.obj("date", e.getKey() + " 00:00:00", "list", json(e.getValue())));
            }
            return out;
        });
        b.on("/game/league_list", req -> {
            Map<String, List<Map<String, Object>>> byLeague = new LinkedHashMap<>();
            for (Map<String, Object> g : open(b, req, false)) {
                byLeague.computeIfAbsent(String.valueOf(g.get("leagueName")), k -> new ArrayList<>()).add(g);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byLeague.entrySet()) {
                out.add(Replies.obj("league", e.getKey(), "logoPath",
                        "/league/" + intOf(e.getValue().get(0), "leagueId", 0) + ".png", "list", json(e.getValue())));
            }
            return out;
        });

        // 关注的比赛: bare array of GameInfo (read both as GameInfo and as GameFollow)
        b.on("/game/follow/list", req -> {
            Store.User u = me(b, req);
            List<Map<String, Object>> out = new ArrayList<>();
            if (u == null) {
                return out;
            }
            Set<Integer> ids = followsOf(u.id);
            for (Map<String, Object> g : sorted(b.store.games.values(), false)) {
                if (ids.contains(intOf(g, "id", 0)) && ofType(g, req)) {
                    Map<String, Object> j = json(g);
                    j.put("userId", u.id);
                    out.add(j);
                }
            }
            return out;
        });
        b.on("/game/follow/save", req -> {
            Store.User u = me(b, req);
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            int gameId = (int) req.getLong("gameId", 0);
            if (!b.store.games.containsKey(gameId)) {
                return Replies.fail("比赛不存在");
            }
            followsOf(u.id).add(gameId);
            return Replies.ok();
        });
        b.on("/game/follow/delete", req -> {
            Store.User u = me(b, req);
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            followsOf(u.id).remove((int) req.getLong("gameId", 0));
            return Replies.ok();
        });

        // 比赛状态轮询 (GameStatusControl): bare array of GameStatus
        b.on("/cache/c74bdf41514d159aace919228fe51ce3", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : b.store.games.values()) {
                if (status(g) != 3) {
                    out.add(toStatus(g));
                }
            }
            return out;
        });

        // 热门首页 (HotHomeApi): ReplyInfo<HotHomeInfo>
        b.on("/cache/106a6c241b8797f52e1e77317b96a201", req -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("football", hotOf(b, 2));
            info.put("basketball", hotOf(b, 3));
            info.put("items", new ArrayList<>());
            info.put("news", new ArrayList<>());
            info.put("games", new ArrayList<>());
            info.put("bigdata", new ArrayList<>());
            return Replies.data(info);
        });

        // 比赛事件 (GameEventControl): events of live matches
        b.on("/statistics/game/events", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> e : events) {
                Map<String, Object> g = b.store.games.get(intOf(e, "gameId", 0));
                if (g != null && status(g) == 2) {
                    out.add(e);
                }
            }
            return Replies.list(out);
        });

        // 中奖跑马灯 (WinNoticeControl) and broadcasts
        b.on("/guess/record/profits", req -> Replies.list(profits(b)));
        b.on("/order/broadcasts", req -> Replies.list(new ArrayList<>(exchanges)));
        b.on("/order/exchanges", req -> Replies.list(new ArrayList<>(exchanges)));
        b.on("/list/hallBroadcast", req -> {
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Map<String, Object> p : profits(b)) {
                messages.add(Replies.obj("type", "profit", "txt", profitText(p)));
            }
            for (Map<String, Object> e : exchanges) {
                messages.add(Replies.obj("type", "exchange", "txt",
                        String.format("“%s” 兑换 %s", e.get("nickname"), e.get("itemName"))));
            }
            return Replies.obj("messages", messages, "updateTime", format(new Date()));
        });
        b.on("/list/gameBroadcast", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : profits(b)) {
                out.add(Replies.obj("txt", profitText(p)));
            }
            return out;
        });

        // 资讯频道和信息流
        b.on("/setting/jyty/news.json", req -> new ArrayList<>(newsChannels));
        b.on("/openiflow/openapi/v2/channel/", req -> feed(b, req));

        // 栏目
        b.on("/board/leagues", req -> boardLeagues(b));
        b.on("/board/board_list", req -> boards(b, false));
        b.on("/board/recommend_board", req -> boards(b, true));
    }

    static Map<String, Object> hotOf(Backend b, int itemId) {
        List<Map<String, Object>> list = new ArrayList<>();
        int live = 0;
        int total = 0;
        for (Map<String, Object> g : sorted(b.store.games.values(), false)) {
            if (itemId(g) == itemId && status(g) != 3) {
                total++;
                if (status(g) == 2) {
                    live++;
                }
                if (intOf(g, "hotLevel", 0) > 0) {
                    list.add(g);
                }
            }
        }
        return Replies.obj("totalCount", total, "liveCount", live, "results", json(list));
    }

    /** Articles of the feed: one per match (preview or result), plus those a test added; newest first. */
    static List<Map<String, Object>> feedArticles(Backend b) {
        List<Map<String, Object>> out = new ArrayList<>(articles);
        for (Map<String, Object> g : b.store.games.values()) {
            int id = intOf(g, "id", 0);
            long grab = start(g).getTime() - 3600000L;
            String title = status(g) == 3
                    ? String.format("%s：%s %d-%d %s", g.get("leagueName"), g.get("homeName"), intOf(g, "homeScore", 0),
                    intOf(g, "guestScore", 0), g.get("guestName"))
                    : String.format("%s前瞻：%s vs %s", g.get("leagueName"), g.get("homeName"), g.get("guestName"));
            out.add(Replies.obj("id", "m" + id, "recoid", "r" + id, "item_type", 0, "title", title,
                    "url", "https://news.example/match/" + id + ".html", "thumbnails", new ArrayList<>(),
                    "source_name", g.get("leagueName"), "grab_time", grab, "style_type", 1));
        }
        out.sort((x, y) -> Long.compare(((Number) y.get("grab_time")).longValue(), ((Number) x.get("grab_time")).longValue()));
        return out;
    }

    /** open.uczzd.cn feed: method=new gives what is newer than ftime, method=his what is older; 10 at a time. */
    static Map<String, Object> feed(Backend b, Backend.Req req) {
        if (!iflowToken.equals(req.get("access_token"))) {
            Map<String, Object> m = Replies.fail(-1, "invalid access_token");
            m.put("status", "-1");
            return m;
        }
        long ftime = req.getLong("ftime", 0);
        boolean his = "his".equals(req.get("method"));
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> byId = new LinkedHashMap<>();
        for (Map<String, Object> a : feedArticles(b)) {
            long t = ((Number) a.get("grab_time")).longValue();
            boolean take = ftime == 0 || (his ? t < ftime : t > ftime);
            if (take && items.size() < 10) {
                items.add(Replies.obj("id", a.get("id")));
                byId.put(String.valueOf(a.get("id")), a);
            }
        }
        Map<String, Object> reply = Replies.data(Replies.obj("items", items, "articles", byId));
        reply.put("status", "0");
        return reply;
    }

    /** One board per league that has matches (boardType 2 = league page); area from the match's `area` field. */
    static Map<String, Object> board(Backend b, Map<String, Object> m) {
        int leagueId = intOf(m, "leagueId", 0);
        boolean open = false;
        boolean hot = false;
        for (Map<String, Object> x : b.store.games.values()) {
            if (intOf(x, "leagueId", 0) == leagueId && status(x) != 3) {
                open = true;
                hot |= intOf(x, "hotLevel", 0) > 0;
            }
        }
        return Replies.obj("id", leagueId, "boardName", m.get("leagueName"), "boardType", 2,
                "json", "{\"id\":" + leagueId + "}", "logoPath", "/league/" + leagueId + ".png",
                "offSeason", open ? 0 : 1, "recommendFlag", hot ? 1 : 0);
    }

    static List<Map<String, Object>> boards(Backend b, boolean recommendedOnly) {
        Map<Integer, Map<String, Object>> byLeague = new LinkedHashMap<>();
        for (Map<String, Object> m : sorted(b.store.games.values(), false)) {
            Map<String, Object> bo = board(b, m);
            if (!recommendedOnly || ((Integer) bo.get("recommendFlag")) == 1) {
                byLeague.putIfAbsent(intOf(m, "leagueId", 0), bo);
            }
        }
        return new ArrayList<>(byLeague.values());
    }

    static List<Map<String, Object>> boardLeagues(Backend b) {
        Map<String, Map<String, Object>> byArea = new LinkedHashMap<>();
        Set<Integer> seen = new java.util.HashSet<>();
        for (Map<String, Object> m : sorted(b.store.games.values(), false)) {
            if (!seen.add(intOf(m, "leagueId", 0))) {
                continue;
            }
            String areaName = m.get("area") != null ? String.valueOf(m.get("area")) : "国际";
            Map<String, Object> area = byArea.computeIfAbsent(areaName,
                    k -> Replies.obj("area", k, "football", new ArrayList<>(), "basketball", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) area.get(itemId(m) == 2 ? "football" : "basketball");
            list.add(board(b, m));
        }
        return new ArrayList<>(byArea.values());
    }

    /** The `paras` of /setting/base the tabs read (hall/match float icons, feed token, guess settings). */
    public static List<Map<String, Object>> paras() {
        List<Map<String, Object>> out = new ArrayList<>();
        String[][] values = {
                {"iflow.access.token", iflowToken},
                {"hall.flowicon.show", "0"}, {"hall.flowicon.icon", ""}, {"hall.flowicon.url", ""},
                {"match.flowicon.show", "0"}, {"match.flowicon.icon", ""}, {"match.flowicon.url", ""},
                {"football.game.show", "0"}, {"football.game.icon", ""}, {"football.game.url", ""},
                {"basketball.game.show", "0"}, {"basketball.game.icon", ""}, {"basketball.game.url", ""},
                {"app_android_config", "{\"show.mall\":1,\"show.ranking\":1}"},
                {"display.button.glodexchange", "1"},
        };
        for (String[] v : values) {
            out.add(Replies.obj("name", v[0], "value", v[1], "description", ""));
        }
        return Collections.unmodifiableList(out);
    }
}
