package com.yiisports.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sections and their contents; section/gallery/topic/advert details, leagues, teams and their games, content
 * search, friend/fans lists (from the users' follows in Store), and the circle follows and favourites of the
 * signed-in user (the clientToken's Store.User).
 */
final class ContentRoutes {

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

        // 栏目: as the editor set it up (Store.sectionInfos); its sub-sections are those stored under it
        b.on("/section/section_detail", req -> {
            Map<String, Object> section = b.store.sectionInfos.get(req.getLong("id", 0));
            return section == null ? "null" : (Object) section;
        });
        b.on("/section/subsection_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> section : b.store.sectionInfos.values()) {
                if (num(section.get("parentId")) == req.getLong("id", 0)) {
                    list.add(section);
                }
            }
            list.sort(java.util.Comparator.comparingLong(section -> num(section.get("id"))));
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

        // 联赛、球队、轮次: from the stored games of that league or team
        b.on("/league/league_detail", req -> {
            List<Map<String, Object>> games = leagueGames(b, req.getLong("id", 0), null);
            return games.isEmpty() ? "null" : (Object) Replies.obj("id", req.getLong("id", 0),
                    "shortName", games.get(0).get("leagueName"), "keywords", games.get(0).get("leagueName"));
        });
        b.on("/team/list", req -> {
            Map<Long, Object> teams = new LinkedHashMap<>();
            for (Map<String, Object> g : leagueGames(b, req.getLong("leagueId", 0), null)) {
                teams.putIfAbsent(num(g.get("homeId")), team(b, g, "home"));
                teams.putIfAbsent(num(g.get("guestId")), team(b, g, "guest"));
            }
            return Replies.list(new ArrayList<>(teams.values()));
        });
        b.on("/team/detail", req -> {
            for (Map<String, Object> g : b.store.games.values()) {
                for (String side : new String[] {"home", "guest"}) {
                    if (num(g.get(side + "Id")) == req.getLong("id", 0)) {
                        return team(b, g, side);
                    }
                }
            }
            return "null";
        });
        b.on("/game/game_round_list", req -> {
            // each round from the day of its first game to the day of its last
            Map<String, String[]> rounds = new LinkedHashMap<>();
            for (Map<String, Object> g : leagueGames(b, req.getLong("leagueId", 0), null)) {
                rounds.computeIfAbsent(str(g.get("gameRound")), k -> new String[] {day(g), null})[1] = day(g);
            }
            List<Object> list = new ArrayList<>();
            rounds.forEach((name, days) -> list.add(Replies.obj("gameRound", name, "startTime", days[0] + " 00:00:00",
                    "endTime", days[1] + " 23:59:59")));
            return list;
        });
        b.on("/game/game_league_list", req -> {
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            for (Map<String, Object> g : leagueGames(b, req.getLong("leagueId", 0), req.get("gameRound"))) {
                byDay.computeIfAbsent(day(g), k -> new ArrayList<>()).add(g);
            }
            List<Object> days = new ArrayList<>();
            byDay.forEach((day, games) -> days.add(Replies.obj("date", day, "list", games)));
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

    /** The stored games of a league (of one round unless round is null), by start time. */
    static List<Map<String, Object>> leagueGames(Backend b, long leagueId, String round) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : HomeRoutes.sorted(b.store.games.values(), false)) {
            if (num(g.get("leagueId")) == leagueId && (round == null || round.equals(str(g.get("gameRound"))))) {
                out.add(g);
            }
        }
        return out;
    }

    /** A team (TeamInfo) as its game names it (side "home" or "guest"), with the details stored for it. */
    static Map<String, Object> team(Backend b, Map<String, Object> g, String side) {
        Map<String, Object> team = Replies.obj("id", num(g.get(side + "Id")), "cnShortName", g.get(side + "Name"), "logoPath", g.get(side + "PicUrl"));
        team.putAll(b.store.teams.getOrDefault(num(g.get(side + "Id")), new LinkedHashMap<>()));
        return team;
    }

    static String day(Map<String, Object> g) {
        String start = str(g.get("startTime"));
        return start.length() < 10 ? start : start.substring(0, 10);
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
