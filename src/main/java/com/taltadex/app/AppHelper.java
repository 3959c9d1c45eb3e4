/*
 * Shared static helpers and constants for the app: VIP badge and avatar-frame images, the
 * customer-service chat, building and checking web page URLs, and formatting odds lines as display
 * text. The three odds formatters share one branch on the play type: total lines, handicap lines
 * and count lines. Each formats through the same two-decimal number pattern, and they differ only
 * in how a handicap line is worded. No method keeps state between calls except the lock-guarded
 * current value, so callers need no particular call order.
 */
package com.taltadex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.taltadex.im.IMKitManager;
import com.yiisports.app.R;

import java.text.DecimalFormat;

public class AppHelper {

    /**
     * Key and action strings used to tag broadcasts or messages between screens; only their values
     * are fixed here.
     */
    public static final String REFRESH_USER_POINT = "refresh_user_point";

    public static final String ACTION_ASSET_CHANGE = "tyf.assetChange";

    public static final String TAG_RECEIVE_MSG = "tag.receive.msg";
    public static final String TAG_SEND_CHAT_ROOM_GIFT = "tag.send.ChatRoomGift";
    public static final String TAG_ADD_CHAT_ROOM_EMOTICON = "tag.add.ChatRoom.Emoticon";

    /* 	Event Bus	*/
    public static final int EVENT_BUS_CODE_0 = 0;

    /**
     * Event-bus codes; the values are 0 to 3 and each must stay distinct so that receivers can
     * tell the events apart.
     */
    public static final int EVENT_BUS_CODE_1       = 1;
    public static final int EVENT_BUS_CODE_2  = 2;
    public static final int EVENT_BUS_CODE_3  = 3;

    /**
     * Type strings that the app matches against incoming data to choose what to open.
     */
    public static final String TYPE_NEWS = "news";         // 新闻
    public static final String TYPE_BOARD_FOLLOW  = "boardFollow";  // 关注栏目
    public static final String TYPE_OPEN_BET = "openBet";       // 打开投注

    /**
     * App link
     */
    public static final String LINK_OPEN_MALL = "hotdog://tyf.openMall";
    /**
     * Links in the app's own scheme, each naming a screen to open; the host part after the scheme
     * tells them apart.
     */
    public static final String LINK_OPEN_MALL_ORDER = "hotdog://tyf.openMallOrder";
    public static final String LINK_OPEN_RECHARGE = "hotdog://tyf.openRecharge";
    public static final String LINK_OPEN_LOTTERY = "hotdog://tyf.openLottery";
    public static final String LINK_OPEN_FOOTBALL_LIST = "hotdog://tyf.openFootballList";
    public static final String LINK_OPEN_BASKETBALL_LIST = "hotdog://tyf.openBasketballList";
    public static final String LINK_OPEN_GAME_LIST = "hotdog://tyf.openGameList";

    /**
     * Durations in milliseconds: half a second and two seconds.
     */
    public static final long DURATION_SHORT = 500L;

    public static final long DURATION_LONG = 2000L;

    public static final String SITE_URL = "https://appsite.example";

    public static final String SHARE_ICON_URL = "http://img.appsite.example/clientV50/ic_share_icon.jpg";
    public static final String DEFAULT_SHARE_ICON_URL = "http://img.appsite.example/clientV50/ic_share_icon.jpg";

    public static final String SERVICE_ACCOUNT = "示例应用001";  // 在线客服账号


    public static final int SERVICE_GROUP_ID = 162716697;         // 阿里云客服Id




    /**
     * 倒计时图片
     */
    public static final int[] COUNTDOWN_ICONS = new int[]{R.drawable.ic_countdown_0, R.drawable.ic_countdown_1, R.drawable.ic_countdown_2,
            R.drawable.ic_countdown_3, R.drawable.ic_countdown_4, R.drawable.ic_countdown_5,
            R.drawable.ic_countdown_6, R.drawable.ic_countdown_7, R.drawable.ic_countdown_8, R.drawable.ic_countdown_9};

    /**
     * Two size values, 15 and 18; callers pick the unit they apply.
     */
    public static final int SIZE_SMALL = 15;
    public static final int SIZE_LARGE = 18;

    /**
     * Message codes run 1 to 32 with no 23, then 100 and 90001; a new code must not reuse any of
     * these values.
     */
    public static final int MSG_CODE_1 = 1;
    public static final int MSG_CODE_2 = 2;
    public static final int MSG_CODE_3 = 3;
    public static final int MSG_CODE_4 = 4;
    public static final int MSG_CODE_5 = 5;
    public static final int MSG_CODE_6 = 6;
    public static final int MSG_CODE_7 = 7;
    public static final int MSG_CODE_8 = 8;
    public static final int MSG_CODE_9 = 9;
    public static final int MSG_CODE_10 = 10;
    public static final int MSG_CODE_11 = 11;
    public static final int MSG_CODE_12 = 12;
    public static final int MSG_CODE_13 = 13;
    public static final int MSG_CODE_14 = 14;
    public static final int MSG_CODE_15 = 15;
    public static final int MSG_CODE_16 = 16;
    public static final int MSG_CODE_17 = 17;
    public static final int MSG_CODE_18 = 18;
    public static final int MSG_CODE_19 = 19;
    public static final int MSG_CODE_20 = 20;
    public static final int MSG_CODE_21 = 21;
    public static final int MSG_CODE_22 = 22;
    public static final int MSG_CODE_24 = 24;
    public static final int MSG_CODE_25 = 25;
    public static final int MSG_CODE_26 = 26;
    public static final int MSG_CODE_27 = 27;
    public static final int MSG_CODE_28 = 28;
    public static final int MSG_CODE_29 = 29;
    public static final int MSG_CODE_30 = 30;
    public static final int MSG_CODE_31 = 31;
    public static final int MSG_CODE_32 = 32;
    public static final int MSG_CODE_100 = 100;
    public static final int MSG_CODE_90001 = 90001;

    /**
     * Holds one shared string across threads; it starts empty rather than null, so a get before
     * any set returns an empty string.
     */
    private static String currentValue = "";
    /**
     * Locks on the class object, the same lock the getter uses, so a reader on another thread sees
     * the latest value.
     */
    public static void setCurrentValue(String val) {
        synchronized (AppHelper.class) {
            currentValue = val;
        }
    }

    public static String getCurrentValue() {
        synchronized (AppHelper.class) {
            return currentValue;
        }
    }

    /**
     * Joins the release web base with the given path by plain concatenation; no slash is added, so
     * the path must begin with one.
     */
    public static String buildH5Url(String url) {
        return H5_URL + url;
    }

    /**
     * 是否应用自己服务器的地址（网页取远程数据时只有这些地址带上 clientToken）
     */
    public static boolean isAppUrl(String url) {
        // A relative path or a string with no host parses to a null host, and the method then
        // returns false.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            for (String domain : APP_DOMAINS) {
                // A host matches when it equals a domain, or when it ends with a dot plus that
                // domain. The leading dot keeps a host such as fooservice.example from matching
                // service.example, while a.service.example still matches.
                if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false and starts nothing when the chat kit is not yet available from the manager.
     * Otherwise it opens the chat screen for the fixed service account and group and returns true.
     */
    public static boolean openCustomerService(Context context) {
        boolean canOpen = false;
        YWIMKit imKit = IMKitManager.getInstance().getKit();
        if (imKit != null) {
            Intent intent = imKit.getChattingActivityIntent(new EServiceContact(SERVICE_ACCOUNT, SERVICE_GROUP_ID));
            // Android requires the new-task flag when an activity is started from a context that
            // is not an activity, such as the application context. setFlags replaces any flags the
            // intent already had.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            canOpen = true;
        }

        return canOpen;
    }

    /**
     * Release web base used by buildH5Url; the second constant points at a local address and is
     * not used by any method here.
     */
    public static final String H5_URL     = "https://h5.appsite.example/iptv_mobile";
    public static final String H5_URL_DEBUG    = "http://192.168.2.54:8085/iptv_mobile";
    /**
     * Domains checked by isAppUrl. They are written in lower case because the suffix test
     * lowercases only the host.
     */
    private static final String[] APP_DOMAINS = {"portal.example", "service.example", "appsite.example"};

    // 亚盘 让球盘
    private static final float[] HANDICAP_VALUES = new float[]{
            0, 0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f,
            2.25f, 2.5f, 2.75f, 3.0f, 3.25f, 3.5f, 3.75f, 4.0f, 4.25f, 4.5f, 4.75f, 5.0f,
            5.25f, 5.5f, 5.75f, 6.0f, 6.25f, 6.5f, 6.75f, 7.0f, 7.25f, 7.5f, 7.75f, 8.0f,
            8.25f, 8.5f, 8.75f, 9.0f, 9.25f, 9.5f, 9.75f, 10.0f, 10.25f, 10.5f, 10.75f
    };
    /**
     * Parallel to HANDICAP_VALUES: both hold 44 entries, and entry i names the line i times 0.25,
     * so index 3 is 0.75, labelled "半球/一球". Adding a value without a label at the same index would
     * shift every name after it.
     */
    private static final String HANDICAP_LABELS[] = new String[]{
            "平手", "平手/半球", "半球", "半球/一球", "一球", "一球/球半", "球半",
            "球半/两球", "两球", "两球/两球半", "两球半", "两球半/三球", "三球", "三球/三球半", "三球半",
            "三球半/四球", "四球", "四球/四球半", "四球半", "四球半/五球", "五球", "五球/五球半", "五球半",
            "五球半/六球", "六球", "六球/六球半", "六球半", "六球半/七球", "七球", "七球/七球半", "七球半",
            "七球半/八球", "八球", "八球/八球半", "八球半", "八球半/九球", "九球", "九球/九球半", "九球半",
            "九球半/十球", "十球", "十球/十球半", "十球半", "十球半/十一球"
    };
    // 数字格式化
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#####.##");

    /**
     * Keeps at most two decimal places and drops trailing zeros, so 1.25 becomes "1.25" and 2.0
     * becomes "2". The formatter instance is shared by all three odds formatters below.
     */
    public static String formatNumber(double val) {
        return DECIMAL_FORMAT.format(val);
    }

    // 按玩法类型和显示模式格式化盘口文字，让球盘在字符模式下显示为盘口名称
    public static String formatHandicapText(final int oddsDisplayMode, final float value, final int typeId) {
        // 大小盘
        if (3 == typeId || 22 == typeId || 34 == typeId
                || 41 == typeId || 42 == typeId || 43 == typeId || 44 == typeId) {
            // 字符 -> 恒直接显示盘口数值
            if (2 == oddsDisplayMode) {
                return formatNumber(value) + "球";
            } else if (3 == oddsDisplayMode) {
                return formatNumber(value) + "分";
            } else {
                return formatNumber(value);
            }
        } // 让球
        else if (1 == typeId || 21 == typeId || 32 == typeId
                || 37 == typeId || 38 == typeId || 39 == typeId || 40 == typeId) {
            // 字符
            if (2 == oddsDisplayMode) {
                // 平手
                if (0 == value) {
                    return "平手";
                }
                // Scans the quarter-step table for an exact float match. A positive value is a
                // line received and a negative one a line given; for example -0.75 matches index 3
                // through the negated test and returns "让半球/一球". Exact comparison holds because
                // quarter steps are exact in binary floating point.
                for (int i = 0, count = HANDICAP_VALUES.length; i < count; ++i) {
                    if (HANDICAP_VALUES[i] == value) {
                        return "受让" + HANDICAP_LABELS[i];
                    } else if (-HANDICAP_VALUES[i] == value) {
                        return "让" + HANDICAP_LABELS[i];
                    }
                }
            } else if (3 == oddsDisplayMode) {
                // Points mode writes the size of the line with a sign word instead of a table
                // name; for example -2.5 gives "让2.5分".
                if (value < 0) {
                    return "让" + formatNumber(Math.abs(value)) + "分";
                } else if (value > 0) {
                    return "受让" + formatNumber(value) + "分";
                } else {
                    return "平手";
                }
            }
        } // 个数盘
        else if (30 == typeId || 35 == typeId) {
            return formatNumber(value) + "个";
        }

        // Reached by any unknown type id, by a handicap line in a mode other than 2 or 3, and by a
        // mode-2 value absent from the table, such as 11.0 or 0.3. All of these show the bare
        // number.
        return formatNumber(value);
    }

    // 与 formatHandicapText 相同，但让球盘在字符模式下显示让/受让的球数
    public static String formatTotalText(final int oddsDisplayMode, final float value, final int typeId) {
        // 大小盘
        if (3 == typeId || 22 == typeId || 34 == typeId
                || 41 == typeId || 42 == typeId || 43 == typeId || 44 == typeId) {
            // 字符 -> 恒直接显示盘口数值
             if (2 == oddsDisplayMode) {
                return formatNumber(value) + "球";
            } else if (3 == oddsDisplayMode) {
                 return formatNumber(value) + "分";
            } else {
                return formatNumber(value);
            }
        } // 让球
        else if (1 == typeId || 21 == typeId || 32 == typeId
                || 37 == typeId || 38 == typeId || 39 == typeId || 40 == typeId) {
            // 字符
            if (2 == oddsDisplayMode) {
                // Unlike formatHandicapText, the count of goals is printed, so -1.5 gives "让1.5球"
                // rather than a table name, and values beyond the table still get a sign word.
                if (value < 0) {
                    return "让" + formatNumber(Math.abs(value)) + "球";
                } else if (value > 0) {
                    return "受让" + formatNumber(value) + "球";
                } else {
                    return "平手";
                }
            } else if (3 == oddsDisplayMode) {
                // Same points wording as formatHandicapText, so the two methods differ only in
                // mode 2.
                if (value < 0) {
                    return "让" + formatNumber(Math.abs(value)) + "分";
                } else if (value > 0) {
                    return "受让" + formatNumber(value) + "分";
                } else {
                    return "平手";
                }
            }
        } // 个数盘
        else if (30 == typeId || 35 == typeId) {
            // Count lines ignore the display mode and always get the count unit.
            return formatNumber(value) + "个";
        }

        return formatNumber(value);
    }

    // 只显示数值和单位，不区分让/受让
    public static String formatScoreText(final int oddsDisplayMode, final float value, final int typeId) {
        // 大小盘
        if (3 == typeId || 22 == typeId || 34 == typeId
                || 41 == typeId || 42 == typeId || 43 == typeId || 44 == typeId) {
            // 字符 -> 恒直接显示盘口数值
            if (2 == oddsDisplayMode) {
                return formatNumber(value) + "球";
            } else if (3 == oddsDisplayMode) {
                return formatNumber(value) + "分";
            } else {
                return formatNumber(value);
            }
        } // 让球
        else if (1 == typeId || 21 == typeId || 32 == typeId
                || 37 == typeId || 38 == typeId || 39 == typeId || 40 == typeId) {
            // 字符
            if (2 == oddsDisplayMode) {
                // The sign of the value is kept in the number itself, so -1.5 shows as "-1.5球"
                // with no 让 or 受让 word.
                return formatNumber(value) + "球";
            } else if (3 == oddsDisplayMode) {
                return formatNumber(value) + "分";
            }
        } // 个数盘
        else if (30 == typeId || 35 == typeId) {
            return formatNumber(value) + "个";
        }

        // Handicap lines in a mode other than 2 or 3 fall through to here and show the bare
        // number.
        return formatNumber(value);
    }

    /**
     * VIP LEVEL、SMALL ICONS
     */
    static final int[] VIP_ICONS = new int[]{
            R.drawable.ic_vip_level1,  R.drawable.ic_vip_level2,  R.drawable.ic_vip_level3,
            R.drawable.ic_vip_level4,  R.drawable.ic_vip_level5,  R.drawable.ic_vip_level6,
            R.drawable.ic_vip_level7,  R.drawable.ic_vip_level8,  R.drawable.ic_vip_level9,
            R.drawable.ic_vip_level10, R.drawable.ic_vip_level11, R.drawable.ic_vip_level12,
            R.drawable.ic_vip_level13, R.drawable.ic_vip_level14, R.drawable.ic_vip_level15,
            R.drawable.ic_vip_level16,
    };
    /**
     * Small variants in the same order as VIP_ICONS; level n uses index n - 1 in both arrays, so
     * the two must keep the same length.
     */
    static final int[] VIP_ICONS_SMALL = new int[]{
            R.drawable.ic_vip_level1_s,  R.drawable.ic_vip_level2_s,  R.drawable.ic_vip_level3_s,
            R.drawable.ic_vip_level4_s,  R.drawable.ic_vip_level5_s,  R.drawable.ic_vip_level6_s,
            R.drawable.ic_vip_level7_s,  R.drawable.ic_vip_level8_s,  R.drawable.ic_vip_level9_s,
            R.drawable.ic_vip_level10_s, R.drawable.ic_vip_level11_s, R.drawable.ic_vip_level12_s,
            R.drawable.ic_vip_level13_s, R.drawable.ic_vip_level14_s, R.drawable.ic_vip_level15_s,
            R.drawable.ic_vip_level16_s,
    };

    /**
     * Maps levels 1 to 16 onto indexes 0 to 15. Any other level, including 0, a negative level or
     * 17, returns 0, meaning no icon.
     */
    public static int getVipIconRes(int vipLevel) {
        int iconRes = 0;
        if (vipLevel - 1 >= 0 && vipLevel <= VIP_ICONS.length) {
            iconRes = VIP_ICONS[vipLevel - 1];
        }

        return iconRes;
    }

    public static int getVipSmallIconRes(int vipLevel) {
        int iconRes = 0;
        if (vipLevel - 1 >= 0 && vipLevel <= VIP_ICONS_SMALL.length) {
            iconRes = VIP_ICONS_SMALL[vipLevel - 1];
        }

        return iconRes;
    }

    /**
     * Returns false and leaves the view unchanged when the level has no icon, so a caller can hide
     * the view itself. Otherwise it starts an asynchronous load through Glide with the application
     * context and returns true before the image is shown.
     */
    public static boolean loadVipIcon(ImageView imgView, int vipLevel, boolean small) {
        int iconRes;
        if (small) {
            iconRes = getVipSmallIconRes(vipLevel);
        } else {
            iconRes = getVipIconRes(vipLevel);
        }

        boolean loadSuccess = false;
        if (iconRes > 0) {
            GlideHelper.withApplication(imgView.getContext())
                    .loadWith(iconRes)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.e.b)
                    .into(imgView);
            loadSuccess = true;
        }

        return loadSuccess;
    }

    /**
     * Any positive level, even one above the 16 icon levels, gets the VIP frame. Zero or a
     * negative level gets the plain frame, and the small flag only chooses the small or large
     * drawable pair.
     */
    public static void setVipFrameBackground(final ImageView imgView, final int vipLevel, final boolean small) {
        if (small) {
            int resId;
            if (vipLevel > 0) {
                resId = R.drawable.ic_user_frame_vip1_s;
            } else {
                resId = R.drawable.ic_user_frame_vip0_s;
            }

            imgView.setBackgroundResource(resId);
        } else {
            int resId;
            if (vipLevel > 0) {
                resId = R.drawable.ic_user_frame_vip1;
            } else {
                resId = R.drawable.ic_user_frame_vip0;
            }

            imgView.setBackgroundResource(resId);
        }
    }

}
