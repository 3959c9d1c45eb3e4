package com.yiisports.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sections and their contents; section/gallery/topic/advert details, leagues, teams and their games, content
 * search, friend/fans lists (from the users' follows in Store), and the circle follows and favourites of the
 * signed-in user (the clientToken's Store.User).
 */
final class ContentRoutes {

    /** Teams per league; a league's teams play each other once: one round per pairing set. */
    static final int TEAMS_PER_LEAGUE = 4;
    static final long DAY = 24L * 3600 * 1000;

    /** Followed circle ids per signed-in user id. */
    static final Map<Integer, Set<Long>> circleFollows = new ConcurrentHashMap<>();
    /** Favourites per signed-in user id: "contentType:contentId" -> {contentId, contentType}. */
    static final Map<Integer, Map<String, Map<String, Object>>> favorites = new ConcurrentHashMap<>();

    private ContentRoutes() {
    }

    static void register(Backend b) {
        b.on("/section/content_list", req -> {
            List<Map<String, Object>> all = filter(b.store.section(req.getLong("id", 0)),
                    req.get("keywords", ""), req.get("contentType", ""));
            return ShellRoutes.page(all, req);
        });

        // 栏目: name from its id, the search filter (secondQuery) from the content types the section holds
        b.on("/section/section_detail", req -> sectionInfo(b, req.getLong("id", 0)));
        // a section without sub-sections is its own only tab
        b.on("/section/subsection_list", req -> {
            List<Object> list = new ArrayList<>();
            list.add(sectionInfo(b, req.getLong("id", 0)));
            return list;
        });
        b.on("/section/advert_detail", req -> {
            Map<String, Object> c = findContent(b, req.getLong("id", 0), -1);
            return c != null ? c : Replies.obj("id", req.getLong("id", 0), "contentId", req.getLong("id", 0),
                    "contentType", 3, "name", "", "url", "https://h5.portal.example/advert/" + req.getLong("id", 0));
        });
        b.on("/advert/detail", req -> {
            long id = req.getLong("id", 0);
            Map<String, Object> c = findContent(b, id, 32);
            String url = c != null && c.get("url") != null ? String.valueOf(c.get("url"))
                    : "https://h5.portal.example/advert/" + id;
            return Replies.data(Replies.obj("id", id, "url", url, "type", url.startsWith("hotdog://") ? 3 : 1));
        });

        // 图集: the stored content of type 6 with that id, its pictures from extParam.picList or the cover
        b.on("/gallery/gallery_detail", req -> {
            long id = req.getLong("id", 0);
            Map<String, Object> c = findContent(b, id, 6);
            List<Object> pictures = new ArrayList<>();
            String title = "";
            String description = "";
            String cover = "";
            if (c != null) {
                title = str(c.get("name"));
                description = str(c.get("description"));
                cover = str(c.get("coverUrl"));
                Object ext = c.get("extParam");
                Object pics = ext instanceof Map ? ((Map<?, ?>) ext).get("picList") : null;
                if (pics instanceof List) {
                    for (Object p : (List<?>) pics) {
                        pictures.add(Replies.obj("picName", title, "picUrl", str(p), "description", description));
                    }
                } else if (!cover.isEmpty()) {
                    pictures.add(Replies.obj("picName", title, "picUrl", cover, "description", description));
                }
            }
            return Replies.obj("id", id, "title", title, "description", description, "coverUrl", cover,
                    "shareUrl", "https://h5.portal.example/gallery/" + id, "pictureList", pictures);
        });
        b.on("/topic/topic_detail", req -> {
            long id = req.getLong("id", 0);
            Map<String, Object> c = findContent(b, id, -1);
            String url = c != null && c.get("url") != null ? String.valueOf(c.get("url"))
                    : "https://h5.portal.example/topic/" + id + ".html";
            return Replies.obj("id", id, "htmlPath", url);
        });

        b.on("/league/league_detail", req -> {
            long id = req.getLong("id", 0);
            return Replies.obj("id", id, "shortName", leagueName(id), "keywords", leagueName(id),
                    "homeUrl", "https://h5.portal.example/league/" + id);
        });
        b.on("/team/list", req -> {
            long leagueId = req.getLong("leagueId", 0);
            List<Object> teams = new ArrayList<>();
            for (int k = 1; k <= TEAMS_PER_LEAGUE; k++) {
                teams.add(team(leagueId * 100 + k));
            }
            return Replies.list(teams);
        });
        b.on("/team/detail", req -> team(req.getLong("id", 0)));
        b.on("/game/game_round_list", req -> {
            long leagueId = req.getLong("leagueId", 0);
            List<Object> rounds = new ArrayList<>();
            for (int r = 1; r < TEAMS_PER_LEAGUE; r++) {
                String day = date(roundDay(leagueId, r));
                rounds.add(Replies.obj("gameRound", roundName(r), "startTime", day + " 00:00:00",
                        "endTime", day + " 23:59:59"));
            }
            return rounds;
        });
        b.on("/game/game_league_list", req -> {
            long leagueId = req.getLong("leagueId", 0);
            String round = req.get("gameRound", "");
            List<Object> days = new ArrayList<>();
            for (int r = 1; r < TEAMS_PER_LEAGUE; r++) {
                if (!round.isEmpty() && !round.equals(roundName(r))) {
                    continue;
                }
                List<Object> games = new ArrayList<>();
                String name = roundName(r);
                // round robin (circle method) over the league's teams
                for (int i = 0; i < TEAMS_PER_LEAGUE / 2; i++) {
                    int home = i == 0 ? 0 : (i + r - 1) % (TEAMS_PER_LEAGUE - 1) + 1;
                    int guest = (TEAMS_PER_LEAGUE - 1 - i + r - 1) % (TEAMS_PER_LEAGUE - 1) + 1;
                    long homeId = leagueId * 100 + home + 1;
                    long guestId = leagueId * 100 + guest + 1;
                    long day = roundDay(leagueId, r);
                    boolean over = day + DAY < System.currentTimeMillis();
                    int gameId = (int) (leagueId * 1000 + r * 10 + i);
                    // shared with the match page (Store.games, in its shape): a game already known under this id is shown as it is
                    boolean known = b.store.games.containsKey(gameId);
                    Map<String, Object> game = MatchRoutes.game(b, gameId);
                    if (!known) {
                        game.putAll(Replies.obj("id", gameId, "leagueId", leagueId,
                                "leagueName", leagueName(leagueId), "gameRound", name,
                                "homeId", homeId, "guestId", guestId,
                                "homeName", teamName(homeId), "guestName", teamName(guestId),
                                "homePicUrl", "", "guestPicUrl", "",
                                "gameStatus", over ? 3 : 0, "statusDesc", over ? "完场" : "未开始",
                                "homeScore", over ? (homeId * 7 + guestId) % 4 : 0,
                                "guestScore", over ? (guestId * 5 + homeId) % 3 : 0,
                                "startTime", date(day) + " 20:00:00"));
                    }
                    games.add(game);
                }
                days.add(Replies.obj("date", date(roundDay(leagueId, r)), "list", games));
            }
            return Replies.list(days);
        });

        // 资讯搜索: stored section contents whose name/description/tags hold the keywords
        b.on("/common/search", req -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (List<Map<String, Object>> list : b.store.sections.values()) {
                found.addAll(filter(list, req.get("keywords", ""), req.get("contentType", "")));
            }
            int start = (int) req.getLong("start", 0);
            int limit = (int) req.getLong("limit", 20);
            List<Object> page = new ArrayList<>();
            for (int i = start; i < found.size() && page.size() < limit; i++) {
                Map<String, Object> c = found.get(i);
                List<Object> thumbs = new ArrayList<>();
                if (!str(c.get("coverUrl")).isEmpty()) {
                    thumbs.add(Replies.obj("type", "image", "url", c.get("coverUrl"), "width", 0, "height", 0));
                }
                page.add(Replies.obj("id", str(c.get("contentId")), "recoid", str(c.get("id")), "item_type", 0,
                        "style_type", thumbs.isEmpty() ? 1 : 2, "title", str(c.get("name")),
                        "url", str(c.get("url")), "source_name", "", "grab_time", System.currentTimeMillis(),
                        "thumbnails", thumbs));
            }
            Map<String, Object> reply = Replies.list(page);
            reply.put("totalCount", found.size());
            return reply;
        });

        // friends (whom a user follows) and fans, from the users' follows kept by AccountRoutes (/user/follow/save)
        b.on("/user/follow/friend_list", req -> {
            Store.User u = b.store.userById(req.getLong("userId", 0));
            List<Object> all = new ArrayList<>();
            if (u != null) {
                for (Integer id : u.follows) {
                    Store.User other = b.store.userById(id);
                    if (other != null) {
                        all.add(follow(b, u.id, other));
                    }
                }
            }
            return ShellRoutes.page(all, req);
        });
        b.on("/user/follow/fans_list", req -> {
            long userId = req.getLong("userId", 0);
            List<Object> all = new ArrayList<>();
            for (Store.User fan : b.store.users.values()) {
                if (fan.follows.contains((int) userId)) {
                    all.add(follow(b, (int) userId, fan));
                }
            }
            return ShellRoutes.page(all, req);
        });

        // 圈子关注 of the signed-in user
        b.on("/circle/follow/list", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            List<Object> list = new ArrayList<>();
            if (u != null) {
                for (Long id : circleFollows.getOrDefault(u.id, new LinkedHashSet<>())) {
                    list.add(Replies.obj("userId", u.id, "circleId", id));
                }
            }
            return Replies.list(list);
        });
        b.on("/circle/follow/save", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            long circleId = req.getLong("circleId", 0);
            circleFollows.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(circleId);
            return Replies.data(Replies.obj("userId", u.id, "circleId", circleId));
        });
        b.on("/circle/follow/delete", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            Set<Long> set = circleFollows.get(u.id);
            if (set != null) {
                set.remove(req.getLong("circleId", 0));
            }
            return Replies.ok();
        });

        // 收藏 of the signed-in user
        b.on("/favorite/favorite_list", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            List<Object> list = new ArrayList<>();
            if (u != null) {
                list.addAll(favorites.getOrDefault(u.id, new LinkedHashMap<>()).values());
            }
            return list;
        });
        b.on("/favorite/favorite_save", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            long contentId = req.getLong("contentId", 0);
            long contentType = req.getLong("contentType", 0);
            Map<String, Object> f = Replies.obj("userId", u.id, "contentId", contentId, "contentType", contentType);
            favorites.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(contentType + ":" + contentId, f);
            return Replies.data(f);
        });
        b.on("/favorite/favorite_delete", req -> {
            Store.User u = b.store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            Map<String, Map<String, Object>> mine = favorites.get(u.id);
            String[] ids = req.get("contentIds", "").split(",");
            String[] types = req.get("contentTypes", "").split(",");
            for (int i = 0; mine != null && i < ids.length && i < types.length; i++) {
                mine.remove(types[i].trim() + ":" + ids[i].trim());
            }
            return Replies.ok();
        });
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> all, String keywords, String contentType) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> c : all) {
                if (!contentType.isEmpty() && !("," + contentType + ",").contains("," + num(c.get("contentType")) + ",")) {
                    continue;
                }
                if (!keywords.isEmpty()) {
                    String text = str(c.get("name")) + " " + str(c.get("description")) + " " + str(c.get("tags"));
                    boolean hit = false;
                    for (String w : keywords.split("[\\s,]+")) {
                        if (!w.isEmpty() && text.contains(w)) {
                            hit = true;
                        }
                    }
                    if (!hit) {
                        continue;
                    }
                }
                out.add(c);
            }
        }
        return out;
    }

    static Map<String, Object> sectionInfo(Backend b, long id) {
        Set<Long> types = new LinkedHashSet<>();
        for (Map<String, Object> c : b.store.section(id)) {
            types.add(num(c.get("contentType")));
        }
        StringBuilder filter = new StringBuilder("{\"contentfilter\":[");
        int n = 0;
        for (Long t : types) {
            filter.append(n++ > 0 ? "," : "").append("{\"name\":\"类型").append(t).append("\",\"value\":\"").append(t).append("\"}");
        }
        filter.append("]}");
        return Replies.obj("id", id, "sectionName", "栏目" + id, "showMode", 0,
                "secondQuery", types.isEmpty() ? null : filter.toString());
    }

    /** The stored section content with that contentId (and contentType, unless -1). */
    static Map<String, Object> findContent(Backend b, long contentId, long contentType) {
        for (List<Map<String, Object>> list : b.store.sections.values()) {
            synchronized (list) {
                for (Map<String, Object> c : list) {
                    if (num(c.get("contentId")) == contentId && (contentType < 0 || num(c.get("contentType")) == contentType)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /** A UserFollow row: userId follows followId; nickname/headImg/fansCount are those of `shown`. */
    static Map<String, Object> follow(Backend b, int userId, Store.User shown) {
        int fans = 0;
        for (Store.User u : b.store.users.values()) {
            if (u.follows.contains(shown.id)) {
                fans++;
            }
        }
        return Replies.obj("userId", userId, "followId", shown.id, "nickname", shown.nickname,
                "headImg", shown.headImg, "fansCount", fans, "accountType", shown.accountType);
    }

    static Map<String, Object> team(long id) {
        return Replies.obj("id", id, "cnShortName", teamName(id), "logoPath", "", "bgPicUrl", "",
                "city", "城市" + id, "homeName", teamName(id) + "主场", "capacity", 10000 + (int) (id % 100) * 1000,
                "headCoach", "教练" + id);
    }

    static String leagueName(long id) {
        return "联赛" + id;
    }

    static String teamName(long id) {
        return leagueName(id / 100) + "球队" + (id % 100);
    }

    static String roundName(int r) {
        return "第" + r + "轮";
    }

    /** Round r of a league is played r-2 weeks from today: the first one past, the next ones to come. */
    static long roundDay(long leagueId, int r) {
        return System.currentTimeMillis() / DAY * DAY + (r - 2) * 7 * DAY;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
