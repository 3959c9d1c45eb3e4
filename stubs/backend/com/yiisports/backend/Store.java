package com.yiisports.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What earlier requests stored: the stand-in's memory, shared by all routes. */
public class Store {

    /** Section contents by section id, as an editor would have published them. */
    public final Map<Long, List<Map<String, Object>>> sections = new ConcurrentHashMap<>();

    /** Sections as an editor set them up, by id: SectionInfo fields (sectionName, showMode, secondQuery) and parentId. */
    public final Map<Long, Map<String, Object>> sectionInfos = new ConcurrentHashMap<>();
    /** Teams' own details as the server keeps them, by team id: TeamInfo fields (headCoach, city, homeName, capacity). */
    public final Map<Long, Map<String, Object>> teams = new ConcurrentHashMap<>();
    /** Pictures uploaded (avatars), by path: served as they were sent. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public List<Map<String, Object>> section(long id) {
        return sections.computeIfAbsent(id, k -> new ArrayList<>());
    }

    /** A user account as the server keeps it (W6, AccountRoutes). Other routes read `coins` and change it. */
    public static class User {
        public int id;
        public String account;
        public int accountType;
        public String password;
        public String clientToken;
        public String nickname;
        public String headImg;
        public int sex;
        public String birthDate;
        public String description;
        public String mobilePhone;
        public int isValidated;
        public long coins;
        public long ingots;
        public int vipLevelId;
        public int continuousLoginDays;
        /** Ids of the users this one follows. */
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
        /** Other profile fields saved through /user/user_update. */
        public final Map<String, Object> fields = new ConcurrentHashMap<>();

        /** The JSON the app reads as com.taltadex.pojo.UserInfo. */
        public Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>(fields);
            m.putIfAbsent("setting", new LinkedHashMap<String, Object>()); // UserInfo.setting: the user's client settings
            m.put("id", id);
            m.put("account", account);
            m.put("accountType", accountType);
            m.put("clientToken", clientToken);
            m.put("nickname", nickname);
            m.put("headImg", headImg);
            m.put("sex", sex);
            m.put("birthDate", birthDate);
            m.put("description", description);
            m.put("mobilePhone", mobilePhone);
            m.put("isValidated", isValidated);
            m.put("imId", "im" + id);
            // IM password (the IM account imId was opened with it); "0" for an account without a password (UBindPhoneActivity)
            m.put("password", password == null ? "0" : Integer.toHexString(password.hashCode()));
            m.put("followCount", follows.size());
            m.put("continuousLoginDays", continuousLoginDays);
            Map<String, Object> asset = new LinkedHashMap<>();
            asset.put("coinCount", coins);
            asset.put("ingotCount", ingots);
            asset.put("vipLevelId", vipLevelId);
            m.put("userAsset", asset);
            m.putIfAbsent("members", new ArrayList<>());
            // emoticon packages bought through /chatroom/emoticon/package/user/save, as UserInfo.emoticons
            List<Map<String, Object>> emoticons = new ArrayList<>();
            if (fields.get("emoticonPackages") instanceof Map) {
                for (Object packageId : ((Map<?, ?>) fields.get("emoticonPackages")).keySet()) {
                    emoticons.add(Replies.obj("packageId", Integer.valueOf(String.valueOf(packageId))));
                }
            }
            m.put("emoticons", emoticons);
            return m;
        }
    }

    /** Users by clientToken (the token the app sends as `clientToken`). */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** SMS codes sent, by phone number: the code the last /user/send_code or /sms/send_code sent there. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Games by id: GameInfo fields (W2, MatchRoutes.game makes one on first ask); lists and the match page share them. */
    public final Map<Integer, Map<String, Object>> games = new ConcurrentHashMap<>();
    /** Bets placed through /guess/record/save, oldest first: GuessRecord fields plus userId and gameId (W2). */
    public final List<Map<String, Object>> bets = java.util.Collections.synchronizedList(new ArrayList<>());
    private int lastUserId = 10000;

    public User user(String clientToken) {
        return clientToken == null ? null : users.get(clientToken);
    }

    public User userByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (User u : users.values()) {
            if (account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    public User userById(long id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** Creates a user with a new id and clientToken. */
    public synchronized User newUser(String account, String password, int accountType) {
        User u = new User();
        u.id = ++lastUserId;
        u.account = account;
        u.password = password;
        u.accountType = accountType;
        u.nickname = "用户" + u.id;
        u.clientToken = java.util.UUID.randomUUID().toString().replace("-", "");
        users.put(u.clientToken, u);
        return u;
    }
}
