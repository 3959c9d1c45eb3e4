package com.yiisports.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.yiisports.backend.Replies.obj;

/**
 * Shell pages (W5): coin gifts and logs, ingot log, VIP members and pay orders (answered unpaid), mall items,
 * bet records, viewing tickets, roulette events and draws, messages, finished matches, mini-games, lottery log,
 * H5 game sessions, paid analyses, rankings.
 * Users (with coins/ingots), games and bets are the shared Store's; the rest is kept here, per Backend.
 */
public final class ShellRoutes {

    /** What these routes remember (one per Backend). Lists that an editor would publish are empty until filled. */
    public static final class State {
        /** Coin changes by user id, newest first: CoinChange JSON. */
        public final Map<Integer, List<Map<String, Object>>> coinLogs = new ConcurrentHashMap<>();
        /** Ingot changes by user id, newest first: IngotChange JSON. */
        public final Map<Integer, List<Map<String, Object>>> ingotLogs = new ConcurrentHashMap<>();
        /** Viewing tickets by user id: GameTicket JSON (+ gameId once used). */
        public final Map<Integer, List<Map<String, Object>>> tickets = new ConcurrentHashMap<>();
        /** Messages by user id, newest first: MessageInfo JSON. */
        public final Map<Integer, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
        /** Pay orders created (all unpaid: the payment stand-ins never pay). */
        public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
        /** Mall items (ItemInfo JSON), VIP member levels (MemberInfo.Item JSON with periods), mini-games (games_v2.json entries), lottery results (lottery_log.json entries). */
        public final List<Map<String, Object>> items = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> superMembers = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> leagueMembers = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> games = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> lotteries = new CopyOnWriteArrayList<>();
        /** Events (EventInfo JSON, with prizeList) by id. */
        public final Map<Long, Map<String, Object>> events = new ConcurrentHashMap<>();
        /** Roulette draws, newest first: the broadcast texts. */
        public final List<String> draws = new CopyOnWriteArrayList<>();
        /** Users in an H5 game: "userId:gameId". */
        public final Map<String, Long> playing = new ConcurrentHashMap<>();
        private int lastId = 0;

        synchronized int nextId() {
            return ++lastId;
        }
    }

    /** Recharge presets (SettingBaseInfo.RechargePreset JSON) as the operators set them; /setting/base serves them. */
    public static final List<Map<String, Object>> rechargePresets = new CopyOnWriteArrayList<>();

    private static final Map<Backend, State> STATES = new ConcurrentHashMap<>();

    private ShellRoutes() {
    }

    /** Task types of the published H5 games: typeId = game id + 10 (as H5JddGameActivity asks), name from the game. */
    static List<String[]> gameTaskTypes() {
        List<String[]> types = new ArrayList<>();
        for (State st : STATES.values()) {
            for (Map<String, Object> g : st.games) {
                types.add(new String[]{String.valueOf(((Number) g.get("id")).intValue() + 10), g.get("name") + "任务"});
            }
        }
        return types;
    }

    public static State state(Backend b) {
        return STATES.computeIfAbsent(b, k -> new State());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static List<Map<String, Object>> of(Map<Integer, List<Map<String, Object>>> m, int userId) {
        return m.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    static Map<String, Object> page(List<?> all, Backend.Req req) {
        int start = (int) req.getLong("start", 0);
        int limit = (int) req.getLong("limit", 20);
        List<Object> page = new ArrayList<>();
        for (int i = start; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        Map<String, Object> reply = Replies.list(page);
        reply.put("totalCount", all.size());
        return reply;
    }

    /** A ranking end-list prize a user won and has not received yet (AccountRoutes' /ranking/endlist/item/receive pays it);
     *  put its place under "ranking" (RankingPrizeInfo.Ranking JSON) for /rankingPrizes/ to list it. */
    public static Map<String, Object> rankingPrize(long itemId, int userId, int prizeId, int prizeCount, String prizeName) {
        Map<String, Object> item = obj("userId", userId, "prizeId", prizeId, "prizeCount", prizeCount, "prizeName", prizeName);
        AccountRoutes.rankingPrizes.put(itemId, item);
        return item;
    }

    /** Adds a coin change to a user's log and balance. */
    public static void changeCoins(Backend b, Store.User u, long count, int type, String description) {
        synchronized (u) {
            u.coins += count;
        }
        // changeCount without its sign: changeType gives it (AssetLogCoinFragment)
        of(state(b).coinLogs, u.id).add(0, obj("changeCount", Math.abs(count), "changeType", type, "createTime", now(),
                "description", description));
    }

    /** Adds an ingot change to a user's log and balance. */
    public static void changeIngots(Backend b, Store.User u, int count, int type, String description) {
        synchronized (u) {
            u.ingots += count;
        }
        of(state(b).ingotLogs, u.id).add(0, obj("id", state(b).nextId(), "userId", u.id, "changeType", type,
                "changeCount", count, "description", description, "createTime", now()));
    }

    static Map<String, Object> v5User(Store.User u) {
        return obj("id", u.id, "nickname", u.nickname, "headImg", u.headImg, "levelId", u.vipLevelId);
    }

    /** TotalRankingInfo: users ranked by a value, highest first, those with nothing left out. */
    static Map<String, Object> ranking(List<Store.User> users, java.util.function.ToLongFunction<Store.User> value) {
        List<Store.User> sorted = new ArrayList<>();
        for (Store.User u : users) {
            if (value.applyAsLong(u) > 0) {
                sorted.add(u);
            }
        }
        sorted.sort(Comparator.comparingLong(value).reversed());
        List<Map<String, Object>> today = new ArrayList<>();
        for (int i = 0; i < sorted.size() && i < 50; i++) {
            Store.User u = sorted.get(i);
            today.add(obj("sortNumber", i + 1, "user", v5User(u), "rankingValue", value.applyAsLong(u), "trend", 0));
        }
        return obj("updateTime", now(), "rankingPrizes", new ArrayList<>(), "todayTemp", today,
                "yesterday", new ArrayList<>());
    }

    /** The user's bets (Store.bets, W2's /guess/record/save), newest first. */
    static List<Map<String, Object>> betsOf(Store store, Store.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store.bets) {
            for (Map<String, Object> bet : store.bets) {
                Object id = bet.get("userId");
                if (id instanceof Number && ((Number) id).intValue() == u.id) {
                    list.add(0, bet);
                }
            }
        }
        return list;
    }

    static long profit(Store store, Store.User u) {
        long sum = 0;
        for (Map<String, Object> bet : betsOf(store, u)) {
            Object p = bet.get("profitAmount");
            if (p instanceof Number) {
                sum += ((Number) p).longValue();
            }
        }
        return sum;
    }

    /** The user's settled bets (with a profitAmount) placed in the last seven days. */
    static List<Map<String, Object>> settledWeek(Store store, Store.User u) {
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L));
        List<Map<String, Object>> list = betsOf(store, u);
        list.removeIf(bet -> !(bet.get("profitAmount") instanceof Number) || bet.get("createTime") == null
                || String.valueOf(bet.get("createTime")).compareTo(since) < 0);
        return list;
    }

    static void register(Backend b) {
        final State s = state(b);
        final Store store = b.store;

        // 金币赠送: moves coins from the signed-in user to receiveId, after the SMS code sent to the sender's phone
        b.on("/coin/change/present", req -> {
            Store.User from = store.user(req.get("clientToken"));
            if (from == null) {
                return Replies.fail(401, "请先登录");
            }
            Store.User to = store.userById(req.getLong("receiveId", 0));
            long amount = req.getLong("amount", 0);
            if (to == null) {
                return Replies.fail("用户不存在");
            }
            if (to == from) {
                return Replies.fail("不能赠送给自己");
            }
            if (amount <= 0) {
                return Replies.fail("请输入赠送数量");
            }
            String code = from.mobilePhone == null ? null : store.smsCodes.get(from.mobilePhone);
            if (code == null || !code.equals(req.get("verifyCode"))) {
                return Replies.fail("验证码错误");
            }
            synchronized (ShellRoutes.class) {
                if (from.coins < amount) {
                    return Replies.fail("金币不足");
                }
                changeCoins(b, from, -amount, -1, "赠送给" + to.nickname);
                changeCoins(b, to, amount, 1, from.nickname + "赠送");
            }
            return Replies.ok();
        });
        b.on("/coin/change/user_list", req -> {
            Store.User u = store.user(req.get("clientToken"));
            return page(u == null ? new ArrayList<>() : of(s.coinLogs, u.id), req);
        });
        b.on("/ingot/change/user_list", req -> {
            Store.User u = store.user(req.get("clientToken"));
            return page(u == null ? new ArrayList<>() : of(s.ingotLogs, u.id), req);
        });

        // VIP 会员和支付订单：订单记下，支付替身不付款，订单一直未支付
        b.on("/member/list", req -> Replies.data(obj(
                "superMember", obj("name", "超级会员", "description", "", "members", new ArrayList<>(s.superMembers)),
                "leagueMember", obj("name", "联赛会员", "description", "", "members", new ArrayList<>(s.leagueMembers)))));
        Backend.Route createOrder = req -> {
            Store.User u = store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(401, "请先登录");
            }
            String orderNo = "O" + System.currentTimeMillis() + s.nextId();
            boolean weixin = req.path.contains("weixin");
            s.orders.add(obj("orderNo", orderNo, "userId", u.id, "payMode", req.get("payMode"),
                    "productType", req.get("productType"), "productCode", req.get("productCode"),
                    "channel", weixin ? "weixin" : "alipay", "paid", false, "createTime", now()));
            if (weixin) {
                return Replies.data(obj("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", orderNo,
                        "noncestr", Integer.toHexString(orderNo.hashCode()), "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(orderNo.hashCode())));
            }
            return Replies.data("out_trade_no=\"" + orderNo + "\"&subject=\"" + req.get("productCode", "")
                    + "\"&payMode=\"" + req.get("payMode", "") + "\"");
        };
        b.on("/order/alipay/create", createOrder);
        b.on("/order/weixin/create", createOrder);
        b.on("/charge/alipay/order", createOrder);
        b.on("/charge/weixin/order", createOrder);

        // 商城
        b.on("/item/list", req -> page(new ArrayList<>(s.items), req));

        // 下注记录：按比赛汇总、某场的注单
        b.on("/guess/record/game_list", req -> {
            long userId = req.getLong("userId", 0);
            Store.User u = userId > 0 ? store.userById(userId) : store.user(req.get("clientToken"));
            Map<Object, Map<String, Object>> games = new LinkedHashMap<>();
            if (u != null) {
                for (Map<String, Object> bet : betsOf(store, u)) {
                    Object gameId = bet.get("gameId") instanceof Number ? ((Number) bet.get("gameId")).intValue() : bet.get("gameId");
                    Map<String, Object> g = games.get(gameId);
                    if (g == null) {
                        g = new LinkedHashMap<>();
                        Map<String, Object> game = store.games.get(gameId);
                        g.put("gameId", gameId);
                        for (String k : new String[]{"leagueName", "homeName", "guestName", "gameStatus",
                                "homeScore", "guestScore", "homeFullScore", "guestFullScore", "startTime"}) {
                            g.put(k, game != null ? game.get(k) : bet.get(k));
                        }
                        games.put(gameId, g);
                    }
                    Object p = bet.get("profitAmount");
                    if (p instanceof Number) {
                        Object sum = g.get("profitAmount");
                        g.put("profitAmount", (sum instanceof Number ? ((Number) sum).longValue() : 0) + ((Number) p).longValue());
                    }
                }
            }
            return page(new ArrayList<>(games.values()), req);
        });
        b.on("/guess/record/bet_list", req -> {
            long userId = req.getLong("userId", 0);
            Store.User u = userId > 0 ? store.userById(userId) : store.user(req.get("clientToken"));
            String gameId = req.get("gameId", "");
            List<Map<String, Object>> list = new ArrayList<>();
            if (u != null) {
                for (Map<String, Object> bet : betsOf(store, u)) {
                    Object id = bet.get("gameId");
                    if (gameId.equals(String.valueOf(id instanceof Number ? ((Number) id).longValue() : id))) {
                        list.add(bet);
                    }
                }
            }
            return Replies.list(list);
        });

        // 观赛券
        b.on("/game/ticket/list", req -> {
            Store.User u = store.user(req.get("clientToken"));
            List<Map<String, Object>> unused = new ArrayList<>();
            if (u != null) {
                for (Map<String, Object> t : of(s.tickets, u.id)) {
                    if (Integer.valueOf(0).equals(t.get("status"))) {
                        unused.add(t);
                    }
                }
            }
            return Replies.list(unused);
        });
        b.on("/game/ticket/use", req -> {
            Store.User u = store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(401, "请先登录");
            }
            for (Map<String, Object> t : of(s.tickets, u.id)) {
                if (String.valueOf(t.get("id")).equals(req.get("ticketId")) && Integer.valueOf(0).equals(t.get("status"))) {
                    t.put("status", 1);
                    t.put("gameId", req.getLong("gameId", 0));
                    return Replies.ok();
                }
            }
            return Replies.fail("观赛券不可用");
        });
        b.on("/game/ticket/check", req -> {
            Store.User u = store.user(req.get("clientToken"));
            if (u != null) {
                for (Map<String, Object> t : of(s.tickets, u.id)) {
                    if (Long.valueOf(req.getLong("gameId", -1)).equals(t.get("gameId"))) {
                        return Replies.ok();
                    }
                }
            }
            return Replies.fail("未使用观赛券");
        });

        // 疯狂轮盘：活动详情、抽奖（按 drawCoin 扣金币，奖品按已抽次数轮转）、中奖广播
        b.on("/event/detail", req -> {
            Map<String, Object> e = s.events.get(req.getLong("id", 0));
            return e != null ? e : obj("id", req.getLong("id", 0), "status", 0, "prizeList", new ArrayList<>());
        });
        b.on("/event/box/draw", req -> {
            Store.User u = store.user(req.get("clientToken"));
            if (u == null) {
                return obj("code", 401, "msg", "请先登录");
            }
            Map<String, Object> e = s.events.get(req.getLong("eventId", 0));
            List<?> prizes = e == null ? null : (List<?>) e.get("prizeList");
            if (prizes == null || prizes.isEmpty()) {
                return obj("code", 1, "msg", "活动未开始");
            }
            // 赠送的宝箱(AccountRoutes.boxes)免费且只开一次；不带宝箱按 drawCoin 扣金币
            long boxId = req.getLong("boxId", 0);
            Map<String, Object> box = AccountRoutes.boxes.get(boxId);
            if (boxId > 0 && (box == null || !box.get("userId").equals(u.id) || !box.get("eventId").equals((int) req.getLong("eventId", 0)))) {
                return obj("code", 1, "msg", "宝箱不存在");
            }
            if (boxId > 0 && !AccountRoutes.received.add(u.id + ":box:" + boxId)) {
                return obj("code", 21202, "msg", "奖励已领取");
            }
            long cost = boxId == 0 && e.get("drawCoin") instanceof Number ? ((Number) e.get("drawCoin")).longValue() : 0;
            @SuppressWarnings("unchecked")
            Map<String, Object> prize = (Map<String, Object>) prizes.get(s.draws.size() % prizes.size());
            synchronized (ShellRoutes.class) {
                if (u.coins < cost) {
                    return obj("code", 2, "msg", "金币不足");
                }
                if (cost > 0) {
                    changeCoins(b, u, -cost, -2, "疯狂轮盘");
                }
                Object amount = prize.get("prizeAmount");
                if (amount instanceof Number && ((Number) amount).longValue() > 0) {
                    changeCoins(b, u, ((Number) amount).longValue(), 2, "疯狂轮盘奖励");
                }
            }
            s.draws.add(0, u.nickname + "抽中了" + prize.get("prizeName"));
            return obj("code", 88888, "msg", "ok", "prizeId", prize.get("id"));
        });
        Backend.Route broadcast = req -> {
            List<Map<String, Object>> texts = new ArrayList<>();
            for (int i = 0; i < s.draws.size() && i < 20; i++) {
                texts.add(obj("txt", s.draws.get(i)));
            }
            return obj("minigames", texts);
        };
        b.on("/list/luckdrawBroadcast", broadcast);
        b.on("/list/luckdrawBroadcast2", broadcast);

        // 我的消息
        b.on("/message/log/list", req -> {
            Store.User u = store.user(req.get("clientToken"));
            return page(u == null ? new ArrayList<>() : of(s.messages, u.id), req);
        });
        b.on("/message/log/check_new", req -> {
            Store.User u = store.user(req.get("clientToken"));
            long lastId = req.getLong("lastId", 0);
            int count = 0;
            if (u != null) {
                for (Map<String, Object> m : of(s.messages, u.id)) {
                    if (((Number) m.get("id")).longValue() > lastId) {
                        count++;
                    }
                }
            }
            Map<String, Object> reply = Replies.ok();
            reply.put("totalCount", count);
            return reply;
        });

        // 已结束比赛、小游戏、彩票开奖
        b.on("/list/matchHomeOver", req -> {
            List<Map<String, Object>> over = new ArrayList<>();
            for (Map<String, Object> game : store.games.values()) {
                Object status = game.get("gameStatus");
                if (status instanceof Number && ((Number) status).intValue() == 3) {
                    over.add(game);
                }
            }
            return obj("matchs", over);
        });
        b.on("/setting/games_v2.json", req -> new ArrayList<>(s.games));
        b.on("/setting/jyty/lottery_log.json", req -> new ArrayList<>(s.lotteries));

        // H5 小游戏：进入、心跳、退出
        Backend.Route jdd = req -> {
            Store.User u = store.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(401, "请先登录");
            }
            String key = u.id + ":" + req.get("gameId", "0");
            if (req.path.endsWith("/quit")) {
                s.playing.remove(key);
            } else {
                s.playing.put(key, System.currentTimeMillis());
            }
            return Replies.ok();
        };
        b.on("/jdd/game/into", jdd);
        b.on("/jdd/game/heartbeat", jdd);
        b.on("/jdd/game/quit", jdd);

        // 付费分析（productId + periodId）
        // 排行榜：富豪榜按金币，盈利榜按下注盈利，充值榜按已付订单（替身不付款：为空）
        b.on("/ranking/richRanking", req -> ranking(new ArrayList<>(store.users.values()), u -> u.coins));
        b.on("/ranking/profileRanking", req -> ranking(new ArrayList<>(store.users.values()), u -> profit(store, u)));
        b.on("/ranking/crazyProfileRanking", req -> ranking(new ArrayList<>(store.users.values()), u -> profit(store, u)));
        b.on("/ranking/rechargeRanking", req -> ranking(new ArrayList<>(store.users.values()), u -> 0));
        // 7日胜场率：七天内已结算注单中盈利的百分比；7日盈利率：盈利合计占下注合计的百分比
        b.on("/ranking/7dayWinRateRanking", req -> obj("todayTemp", ranking(new ArrayList<>(store.users.values()), u -> {
            List<Map<String, Object>> bets = settledWeek(store, u);
            long won = bets.stream().filter(bet -> ((Number) bet.get("profitAmount")).longValue() > 0).count();
            return bets.isEmpty() ? 0 : won * 100 / bets.size();
        }).get("todayTemp")));
        b.on("/ranking/7dayProfileRateRanking", req -> obj("todayTemp", ranking(new ArrayList<>(store.users.values()), u -> {
            long profit = 0;
            long stake = 0;
            for (Map<String, Object> bet : settledWeek(store, u)) {
                profit += ((Number) bet.get("profitAmount")).longValue();
                stake += bet.get("betAmount") instanceof Number ? ((Number) bet.get("betAmount")).longValue() : 0;
            }
            return stake == 0 ? 0 : profit * 100 / stake;
        }).get("todayTemp")));
    }
}
