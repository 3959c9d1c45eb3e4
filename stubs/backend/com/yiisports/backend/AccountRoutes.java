package com.yiisports.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltadex.util.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account, settings and rewards: sign in, register, captcha and SMS codes, password, profile, phone binding,
 * user search and follows, client settings and updates, tasks, login rewards, prize bags, ranking prizes.
 * Users live in {@link Store#users} (by clientToken).
 */
public final class AccountRoutes {

    private AccountRoutes() {
    }

    /** The captcha text last shown to each clientToken ("" = not signed in). */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Client releases published, newest last (ClientInfo JSON: version, clientVersion, filePath, forceUpdate...). */
    public static final List<Map<String, Object>> clients = new ArrayList<>();
    /** Ranking end-list prizes: itemId -> {userId, prizeId, prizeCount, prizeName, ranking (its ranking and place)}. */
    static final Map<Long, Map<String, Object>> rankingPrizes = new ConcurrentHashMap<>();
    /** Prize bags handed out: bag id -> {userId, prizeId, prizeCount, prizeName}. */
    static final Map<Long, Map<String, Object>> bags = new ConcurrentHashMap<>();
    /** Event boxes handed out: box id -> {userId, eventId}; /event/box/draw opens each once, free. */
    static final Map<Long, Map<String, Object>> boxes = new ConcurrentHashMap<>();
    /** Update logs the app saved. */
    static final List<Map<String, String>> updateLogs = new ArrayList<>();
    /** Every reward received: "userId:kind:key". */
    static final Set<String> received = ConcurrentHashMap.newKeySet();

    private static final Random RANDOM = new Random();
    private static long lastBagId = 500;
    /** The event (ShellRoutes.State.events) whose prizes the login-reward box (prize 4) draws from. */
    public static final long LOGIN_BOX_EVENT = 6;

    static final int CODE_RECEIVED = 88888;
    static final int CODE_ALREADY = 22101;

    static void register(Backend b) {
        Store s = b.store;

        b.on("/captcha", req -> {
            captchas.put(req.get("clientToken", ""), String.format("%04d", RANDOM.nextInt(10000)));
            return Backend.BLANK_PNG;
        });

        b.on("/user/send_code", req -> sendCode(s, req, req.get("mobilePhone")));
        // 不带手机号时发到已登录用户绑定的手机（金币赠送的验证码）
        b.on("/sms/send_code", req -> sendCode(s, req, req.get("mobilePhone", req.get("account",
                s.user(req.get("clientToken")) == null ? null : s.user(req.get("clientToken")).mobilePhone))));

        b.on("/user/login", req -> {
            JsonObject p = decodeParams(req.get("loginParams"));
            if (p == null) {
                return Replies.fail("登录参数错误");
            }
            String account = str(p, "account");
            int accountType = p.has("accountType") ? p.get("accountType").getAsInt() : 2;
            String password = decodeString(str(p, "password"));
            if (account == null || account.isEmpty()) {
                return Replies.fail("请输入账号");
            }
            Store.User u = s.userByAccount(account);
            if (u == null) {
                // 只有游客(1)和第三方帐号(4/6/7/8)首次登录时创建; 手机/密码帐号(2/3/10)须先注册
                if (accountType != 1 && accountType != 4 && accountType != 6 && accountType != 7 && accountType != 8) {
                    return Replies.fail(20102, "账号不存在");
                }
                // 游客和第三方帐号首次登录即创建
                u = s.newUser(account, null, accountType);
                if (str(p, "nickname") != null) {
                    u.nickname = str(p, "nickname");
                }
                if (str(p, "headImg") != null) {
                    u.headImg = str(p, "headImg");
                }
            } else if (u.password != null && !u.password.equals(password)) {
                return Replies.fail(20103, "密码错误");
            }
            return Replies.data(u.toJson());
        });

        b.on("/user/register", req -> {
            JsonObject p = decodeParams(req.get("regParams"));
            if (p == null) {
                return Replies.fail("注册参数错误");
            }
            String account = str(p, "account");
            String password = decodeString(str(p, "password"));
            if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
                return Replies.fail("请输入账号和密码");
            }
            if (!checkCode(s, account, req.get("verifyCode"))) {
                return Replies.fail(20104, "短信验证码错误");
            }
            if (s.userByAccount(account) != null) {
                return Replies.fail(20101, "账号已存在");
            }
            Store.User u = s.newUser(account, password, p.has("accountType") ? p.get("accountType").getAsInt() : 2);
            u.mobilePhone = str(p, "mobilePhone");
            u.isValidated = 1;
            s.smsCodes.remove(account);
            return Replies.data(u.toJson());
        });

        b.on("/user/login/log_save", req -> Replies.ok());

        b.on("/user/detail", req -> {
            Store.User u = s.user(req.get("clientToken"));
            return u == null ? "null" : (Object) u.toJson();
        });

        b.on("/user/view", req -> {
            Store.User u = req.get("userId") != null ? s.userById(req.getLong("userId", 0)) : null;
            if (u == null && req.get("imId") != null) {
                for (Store.User x : s.users.values()) {
                    if (req.get("imId").equals("im" + x.id)) {
                        u = x;
                    }
                }
            }
            if (u == null) {
                return "null"; // 用户不存在
            }
            Map<String, Object> m = u.toJson();
            m.remove("clientToken");
            m.remove("password");
            m.put("fansCount", fansOf(s, u.id));
            return m;
        });

        b.on("/user/reset_password", req -> {
            Store.User u = s.userByAccount(req.get("account"));
            if (u == null) {
                return Replies.fail(20102, "账号不存在");
            }
            String phone = u.mobilePhone != null ? u.mobilePhone : u.account;
            if (!checkCode(s, phone, req.get("verifyCode")) && !checkCode(s, u.account, req.get("verifyCode"))) {
                return Replies.fail(20104, "短信验证码错误");
            }
            u.password = req.get("newPassword");
            s.smsCodes.remove(phone);
            return quiet(Replies.ok());
        });

        b.on("/user/user_change_password", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                u = s.userByAccount(req.get("account"));
            }
            if (u == null) {
                return Replies.fail(20102, "账号不存在");
            }
            String oldPassword = decodeString(req.get("oldPassword"));
            if (u.password != null && !u.password.equals(oldPassword)) {
                return Replies.fail(20103, "原密码错误");
            }
            u.password = decodeString(req.get("newPassword"));
            return quiet(Replies.ok());
        });

        b.on("/user/user_update", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                String k = e.getKey();
                String v = e.getValue();
                switch (k) {
                    case "clientToken":
                    case "portalId":
                    case "t":
                        break;
                    case "nickname":
                        u.nickname = v;
                        break;
                    case "headImg":
                        // 上传的头像(图片内容的Base64)保存为图片，资料里存它的地址
                        if (v != null && !v.isEmpty() && !v.startsWith("http")) {
                            String path = "/head/" + u.id + "_" + Integer.toHexString(v.hashCode()) + ".jpg";
                            s.pictures.put(path, Base64.getMimeDecoder().decode(v));
                            v = "https://img.portal.example" + path;
                        }
                        u.headImg = v;
                        break;
                    case "sex":
                        u.sex = (int) req.getLong("sex", 0);
                        break;
                    case "birthDate":
                        u.birthDate = v;
                        break;
                    case "description":
                        u.description = v;
                        break;
                    default:
                        u.fields.put(k, v);
                }
            }
            return quiet(Replies.data(u.toJson()));
        });

        b.on("/user/validate", req -> {
            String phone = req.get("mobilePhone");
            if (!checkCode(s, phone, req.get("verifyCode"))) {
                return Replies.fail(20104, "短信验证码错误");
            }
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                // validateMobileCode: 只校验验证码
                return Replies.ok();
            }
            u.mobilePhone = phone;
            u.isValidated = 1;
            String password = decodeString(req.get("password"));
            if (password != null && !password.isEmpty()) {
                u.password = password;
                if (u.accountType == 1) {
                    u.account = phone;
                    u.accountType = 2;
                }
            }
            s.smsCodes.remove(phone);
            return quiet(Replies.data(u.toJson()));
        });

        b.on("/user/list", req -> {
            String keyword = req.get("keyword", "");
            int start = (int) req.getLong("start", 0);
            int limit = (int) req.getLong("limit", 20);
            Store.User me = s.user(req.get("clientToken"));
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (u.nickname != null && u.nickname.contains(keyword)
                        || u.account != null && u.account.contains(keyword) && u.accountType != 1) {
                    found.add(u);
                }
            }
            found.sort((x, y) -> Integer.compare(x.id, y.id));
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = start; i < found.size() && page.size() < limit; i++) {
                Store.User u = found.get(i);
                Map<String, Object> m = u.toJson();
                m.remove("clientToken");
                m.remove("password");
                m.put("fansCount", fansOf(s, u.id));
                m.put("isFollow", me != null && me.follows.contains(u.id) ? 1 : 0);
                page.add(m);
            }
            Map<String, Object> reply = Replies.list(page);
            reply.put("totalCount", found.size());
            return reply;
        });

        b.on("/user/follow/save", req -> {
            Store.User me = s.user(req.get("clientToken"));
            Store.User other = s.userById(req.getLong("followId", 0));
            if (me == null) {
                return Replies.fail(10001, "请先登录");
            }
            if (other == null) {
                return Replies.fail("用户不存在");
            }
            me.follows.add(other.id);
            return Replies.data(Replies.obj("userId", me.id, "followId", other.id, "nickname", other.nickname,
                    "headImg", other.headImg, "fansCount", fansOf(s, other.id), "accountType", other.accountType));
        });

        b.on("/user/follow/delete", req -> {
            Store.User me = s.user(req.get("clientToken"));
            if (me == null) {
                return Replies.fail(10001, "请先登录");
            }
            me.follows.remove((int) req.getLong("followId", 0));
            return Replies.ok();
        });

        b.on("/setting/base", req -> settingBase());

        b.on("/client/setting/save", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                u = s.userById(req.getLong("userId", 0));
            }
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> setting = (Map<String, Object>) u.fields.computeIfAbsent("setting", k -> new LinkedHashMap<String, Object>());
            setting.put(req.get("keyword", ""), req.get("params", ""));
            return Replies.ok();
        });

        b.on("/client/client_last", req -> {
            synchronized (clients) {
                if (!clients.isEmpty()) {
                    return clients.get(clients.size() - 1);
                }
            }
            // 没有发布新版本: 当前版本即最新
            return Replies.obj("id", 0, "portalId", 15, "clientType", req.get("clientType", "android"),
                    "version", req.getLong("version", 0), "forceUpdate", 0, "status", 1);
        });

        b.on("/client/update/log_save", req -> {
            synchronized (updateLogs) {
                updateLogs.add(new LinkedHashMap<>(req.params));
            }
            return Replies.ok();
        });

        b.on("/userAchievement/", req -> {
            long userId = Long.parseLong(req.path.substring("/userAchievement/".length()).replaceAll("[^0-9]", "0"));
            Store.User u = s.userById(userId);
            List<Map<String, Object>> datas = new ArrayList<>();
            if (u != null && u.fields.get("achievements") instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) u.fields.get("achievements")).entrySet()) {
                    datas.add(Replies.obj("typeId", Integer.parseInt(String.valueOf(e.getKey())), "value", e.getValue(),
                            "updateTime", ShellRoutes.now()));
                }
            }
            return Replies.obj("userId", userId, "datas", datas);
        });

        b.on("/task/record/receive", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            long taskId = req.getLong("taskId", 0);
            Map<String, Object> item = taskItem(taskId);
            if (item == null) {
                return Replies.fail("任务不存在");
            }
            Object achieved = u.fields.get("achievements") instanceof Map
                    ? ((Map<?, ?>) u.fields.get("achievements")).get(String.valueOf(item.get("typeId"))) : null;
            if (MatchRoutes.intOf(achieved, 0) < ((Number) item.get("targetNum")).intValue()) {
                return Replies.fail("任务未完成");
            }
            if (!received.add(u.id + ":task:" + taskId)) {
                return Replies.fail(CODE_ALREADY, "奖励已领取");
            }
            Map<String, Object> prize = (Map<String, Object>) item.get("prize");
            return reward(u, ((Number) prize.get("id")).intValue(), ((Number) item.get("prizeCount")).intValue(),
                    String.valueOf(prize.get("name")), 0);
        });

        b.on("/login/reward/record/receive", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            // the day of the prize is the login days the server counted, not the client's
            List<Map<String, Object>> prizes = loginPrizes();
            int day = Math.min(prizes.size(), u.continuousLoginDays);
            if (day < 1) {
                return Replies.fail("今日尚未登录");
            }
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (!received.add(u.id + ":login:" + today)) {
                return Replies.fail(CODE_ALREADY, "今日已签到");
            }
            Map<String, Object> lp = prizes.get(day - 1);
            Map<String, Object> prize = (Map<String, Object>) lp.get("prize");
            int prizeId = ((Number) prize.get("id")).intValue();
            return reward(u, prizeId, ((Number) lp.get("prizeCount")).intValue(),
                    String.valueOf(prize.get("name")), prizeId == 4 ? (int) LOGIN_BOX_EVENT : 0);
        });

        b.on("/prize/bag/open", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            long id = req.getLong("id", 0);
            Map<String, Object> bag = bags.get(id);
            if (bag == null || ((Number) bag.get("userId")).intValue() != u.id) {
                return Replies.fail("礼包不存在");
            }
            if (!received.add(u.id + ":bag:" + id)) {
                return Replies.fail(CODE_ALREADY, "奖励已领取");
            }
            return reward(u, ((Number) bag.get("prizeId")).intValue(), ((Number) bag.get("prizeCount")).intValue(),
                    String.valueOf(bag.get("prizeName")), 0);
        });

        b.on("/ranking/endlist/item/receive", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            long itemId = req.getLong("itemId", 0);
            Map<String, Object> item = rankingPrizes.get(itemId);
            if (item == null || ((Number) item.get("userId")).intValue() != u.id) {
                return Replies.fail("没有可领取的奖励");
            }
            if (!received.add(u.id + ":ranking:" + itemId)) {
                return Replies.fail(CODE_ALREADY, "奖励已领取");
            }
            return reward(u, ((Number) item.get("prizeId")).intValue(), ((Number) item.get("prizeCount")).intValue(),
                    String.valueOf(item.get("prizeName")), 0);
        });

        // 用户在各排行榜的奖励 (领取过的也在内: 应用按本地记录略过)
        b.on("/rankingPrizes/", req -> {
            long userId = Long.parseLong(req.path.substring("/rankingPrizes/".length()).replaceAll("[^0-9]", "0"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<Long, Map<String, Object>> e : rankingPrizes.entrySet()) {
                Map<String, Object> item = e.getValue();
                if (((Number) item.get("userId")).longValue() == userId && item.get("ranking") instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> ranking = new LinkedHashMap<>((Map<String, Object>) item.get("ranking"));
                    ranking.put("itemId", e.getKey());
                    items.add(Replies.obj("userId", userId, "prize", prize(((Number) item.get("prizeId")).intValue(),
                            String.valueOf(item.get("prizeName"))), "prizeCount", item.get("prizeCount"), "ranking", ranking));
                }
            }
            return Replies.obj("updateTime", ShellRoutes.now(), "rankingPrizes", items);
        });

        b.on("/chatroom/emoticon/package/user/save", req -> {
            Store.User u = s.user(req.get("clientToken"));
            if (u == null) {
                return Replies.fail(10001, "请先登录");
            }
            // 所选购买时长的价格, 按表情列表 (/chatroom/emoticon) 所给: buyTime 2 永久 prize, 1 一周 weekprize
            long buyTime = req.getLong("buyTime", 1);
            Number price = null;
            for (Object o : (List<?>) b.find("/chatroom/emoticon").answer(req)) {
                if (String.valueOf(((Map<?, ?>) o).get("id")).equals(req.get("packageId"))) {
                    price = (Number) ((Map<?, ?>) o).get(buyTime == 2 ? "prize" : "weekprize");
                }
            }
            if (price == null) {
                return Replies.fail("表情包不存在");
            }
            if (u.coins < price.longValue()) {
                return Replies.fail("金币不足");
            }
            ShellRoutes.changeCoins(b, u, -price.longValue(), -2, "购买表情包 " + req.get("packageId"));
            @SuppressWarnings("unchecked")
            Map<String, Object> packs = (Map<String, Object>) u.fields.computeIfAbsent("emoticonPackages", k -> new LinkedHashMap<String, Object>());
            packs.put(req.get("packageId", "0"), buyTime);
            return Replies.ok();
        });
    }

    /** Sends (here: keeps) a new SMS code for a phone; tests read it from {@link Store#smsCodes}. */
    private static Object sendCode(Store s, Backend.Req req, String phone) {
        if (phone == null || phone.isEmpty()) {
            return Replies.fail("请输入手机号");
        }
        String expected = captchas.get(req.get("clientToken", ""));
        String captcha = req.get("captcha");
        if (expected != null && captcha != null && !expected.equalsIgnoreCase(captcha)) {
            return Replies.fail(20105, "图形验证码错误");
        }
        s.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return Replies.ok();
    }

    /** A success reply without a message: the app then shows its own ("修改成功", "绑定成功", "操作成功"). */
    private static Map<String, Object> quiet(Map<String, Object> reply) {
        reply.remove("msg");
        return reply;
    }

    private static boolean checkCode(Store s, String phone, String code) {
        return phone != null && code != null && code.equals(s.smsCodes.get(phone));
    }

    private static int fansOf(Store s, int userId) {
        int n = 0;
        for (Store.User u : s.users.values()) {
            if (u.follows.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /** Credits a prize (1 = coins, 2 = ingots, 3 = prize bag) and answers as the app's reward pages read it. */
    private static Map<String, Object> reward(Store.User u, int prizeId, int prizeCount, String prizeName, int prizeExtId) {
        Map<String, Object> data = Replies.obj("prizeId", prizeId, "prizeCount", prizeCount, "prizeName", prizeName,
                "prizeExtId", prizeExtId, "prizePicUrl", "/img/prize_" + prizeId + ".png");
        List<Long> prizes = new ArrayList<>();
        if (prizeId == 1) {
            u.coins += prizeCount;
        } else if (prizeId == 2) {
            u.ingots += prizeCount;
        } else if (prizeId == 3) {
            synchronized (AccountRoutes.class) {
                long id = ++lastBagId;
                bags.put(id, Replies.obj("userId", u.id, "prizeId", 1, "prizeCount", prizeCount, "prizeName", "金币"));
                prizes.add(id);
            }
        } else if (prizeId == 4) {
            synchronized (AccountRoutes.class) {
                long id = ++lastBagId; // a box, opened with /event/box/draw in event prizeExtId
                boxes.put(id, Replies.obj("userId", u.id, "eventId", prizeExtId));
                prizes.add(id);
            }
        }
        data.put("prizes", prizes);
        data.put("prizeId2", 0);
        data.put("prizes2", new ArrayList<>());
        data.put("coinCount", u.coins);
        data.put("ingotCount", u.ingots);
        Map<String, Object> m = Replies.data(data);
        m.put("code", CODE_RECEIVED);
        return m;
    }

    private static Map<String, Object> prize(int id, String name) {
        return Replies.obj("id", id, "name", name, "imgurl", "/img/prize_" + id + ".png");
    }

    private static List<Map<String, Object>> loginPrizes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            list.add(Replies.obj("day", day, "imgUrl", "/img/login_" + day + ".png",
                    "prize", day == 7 ? prize(3, "礼包") : day == 6 ? prize(4, "宝箱") : prize(1, "金币"), "prizeCount", 100 * day));
        }
        return list;
    }

    private static List<Map<String, Object>> tasks() {
        List<Map<String, Object>> tasks = new ArrayList<>();
        List<String[]> types = new ArrayList<>(java.util.Arrays.asList(new String[][]{{"1", "任务点"}, {"8", "新手任务"}}));
        types.addAll(ShellRoutes.gameTaskTypes());
        int id = 0;
        for (String[] type : types) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                id++;
                items.add(Replies.obj("Id", id, "typeId", Integer.parseInt(type[0]), "name", type[1] + i,
                        "prize", prize(1, "金币"), "prizeCount", 50 * i, "targetNum", i, "unitName", "次", "addExp", 10 * i));
            }
            tasks.add(Replies.obj("typeId", Integer.parseInt(type[0]), "typeName", type[1],
                    "imgUrl", "/img/task_" + type[0] + ".png", "items", items));
        }
        return tasks;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> taskItem(long id) {
        for (Map<String, Object> task : tasks()) {
            for (Map<String, Object> item : (List<Map<String, Object>>) task.get("items")) {
                if (((Number) item.get("Id")).longValue() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The settings as the operators configured them (SettingBaseInfo). */
    static Map<String, Object> settingBase() {
        List<Map<String, Object>> vipLevels = new ArrayList<>();
        String[] names = {"普通", "VIP1", "VIP2", "VIP3"};
        for (int i = 0; i < names.length; i++) {
            vipLevels.add(Replies.obj("levelId", i, "levelName", names[i], "startMoney", i * 100f,
                    "endMoney", (i + 1) * 100f, "taskPrizeMultiple", 1, "taskExpMultiple", 1, "loginPrizeMultiple", 1));
        }
        List<Map<String, Object>> expLevels = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            expLevels.add(Replies.obj("levelId", i, "levelName", "Lv" + i, "taskExpMultiple", 1, "taskPrizeMultiple", 1));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("paras", HomeRoutes.paras());
        m.put("expLevels", expLevels);
        m.put("vipLevels", vipLevels);
        m.put("rechargePresets", new ArrayList<>(ShellRoutes.rechargePresets));
        m.put("loginPrizes", loginPrizes());
        m.put("tasks", tasks());
        m.put("right_setting", new ArrayList<>());
        return m;
    }

    /** loginParams / regParams: CryptoUtil.encode(json, 6) as the app sends it (or plain JSON). */
    static JsonObject decodeParams(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (value.trim().startsWith("{")) {
            return JsonParser.parseString(value).getAsJsonObject();
        }
        List<byte[]> tries = new ArrayList<>();
        tries.add(value.getBytes(StandardCharsets.ISO_8859_1));
        tries.add(value.getBytes(StandardCharsets.UTF_8));
        try {
            tries.add(Base64.getDecoder().decode(value.trim()));
        } catch (IllegalArgumentException ignored) {
        }
        for (byte[] bytes : tries) {
            try {
                String json = new String(CryptoUtil.decode(bytes, 6), StandardCharsets.UTF_8);
                if (json.startsWith("{")) {
                    return JsonParser.parseString(json).getAsJsonObject();
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /** A value the app encoded with CryptoUtil.encode(bytes, 1) (Base64); a plain value comes back as it is. */
    static String decodeString(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
