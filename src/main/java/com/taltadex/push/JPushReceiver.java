/*
 * Receives JPush custom-message broadcasts, turns the message body into a MessageInfo, stores it
 * once, and then acts on it silently, opens a screen, or posts a system notification. onReceive
 * first drops any message whose extra JSON carries an eventId that GameEventControl reports as
 * shown, then passes the body to handleMessage. handleMessage saves unseen messages and branches
 * on msgType. Only messages left after that branching are checked against the user's push time
 * window and show mode before showNotification runs. A tap on a notification opens
 * PushActionActivity, which gets the MessageInfo as an extra.
 */
package com.taltadex.push;

import app.api.request.UserApi;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.amar.library.R;
import com.taltadex.app.AppPres;
import com.taltadex.app.AppSettings;
import com.taltadex.app.GameEventControl;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.ui.shell.PopFansFollowActivity;
import com.taltadex.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    public static final String TAG = "JPushReceiver";

    /**
     * Only ACTION_MESSAGE_RECEIVED intents that carry extras are handled; every other action has
     * no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The extra JSON is optional: when it is missing, empty or not valid JSON, the message
            // is still handled, and only an eventId reported as shown stops it.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                try {
                    JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    if (jsonObject != null) {
                        String eventId = jsonObject.optString("eventId");
                        if (GameEventControl.getInstance().isShown(eventId)) {
                            return;
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // EXTRA_MESSAGE is the body that handleMessage parses as MessageInfo JSON; Gson turns
            // a null or empty body into a null info, which handleMessage ignores.
            handleMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Synchronized on this receiver, so the exists-check and save for one message cannot
     * interleave with another call on the same instance.
     */
    private synchronized void handleMessage(Context context, String str) {
        MessageInfo info = JsonUtil.getGson().fromJson(str, MessageInfo.class);
        if (info != null) { // 消息不能为空
            // A message whose id already has a stored row is dropped entirely, and nothing below
            // runs for it. A new message is saved before any type handling, so types that return
            // early are still stored.
            if (!new SqlQuery().from(MessageInfo.class).where("id = ?", info.getId()).exists()) {  // 避免消息重复
                new MessageSaver(info).save();

                if ("load_asset".equals(info.getMsgType()) || "load_reply".equals(info.getMsgType())
                        || "load_fans".equals(info.getMsgType())
                        || "load_post".equals(info.getMsgType())) {
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // getRunningTasks(1) returns at most the front task, and the app counts as in
                    // front when that task's top activity belongs to this package. With no task
                    // info, processIsTop stays false, so load_fans falls back to a notification.
                    List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
                    boolean processIsTop = false;
                    if (taskInfos != null && !taskInfos.isEmpty()) {
                        String topActivity = context.getPackageName();
                        String pkgName = taskInfos.get(0).topActivity.getPackageName();
                        if (topActivity.equals(pkgName)) {
                            processIsTop = true;
                        }
                    }

                    // load_asset always returns here, so it never produces a notification; for a
                    // logged-in user it only sets a badge flag and refreshes.
                    if ("load_asset".equals(info.getMsgType())) {
                        UserInfo user = UserSession.getInstance().getUserInfo();
                        if (user != null && user.isUser()) {
                            int userId = user.getId();

                            // The badge key is chosen by a word in the title and prefixed with the
                            // user ID. For example, user 42 with a title containing 金币 sets
                            // "42_user_asset_coin_point" to true. A title with neither word sets
                            // no key but still triggers the refresh below.
                            if (!TextUtils.isEmpty(info.getTitle()) && info.getTitle().contains("金币")) {
                                AppPres.getInstance().putBoolean(String.format("%d_user_asset_coin_point", userId), true);
                            } else if (!TextUtils.isEmpty(info.getTitle()) && info.getTitle().contains("元宝")) {
                                AppPres.getInstance().putBoolean(String.format("%d_user_asset_ingot_point", userId), true);
                            }
                            EventBus.getDefault().post(Integer.valueOf(0), "refresh_user_point"); // 刷新用户中心

                            // autoLogin gets an empty callback, so nothing here reacts to its
                            // result.
                            new UserApi(context).autoLogin(new com.taltadex.util.OnCallback<UserInfo>() { public void onReply(UserInfo result) {} });  // 更新用户信息
                        }

                        return;
                    } else if ("load_reply".equals(info.getMsgType())) {
                        return; // 不处理
                    } else if ("load_fans".equals(info.getMsgType())) {
                        // When the app is in front, the fans screen opens at once and no
                        // notification follows. Otherwise control leaves the if chain and reaches
                        // the time-window check, so a load_fans message that arrives in the
                        // background becomes a notification.
                        if (processIsTop) { // 当前进程活动为顶层活动
                            // msgParam must be a decimal user ID: "42" becomes 42, and a
                            // non-numeric value makes parseInt throw NumberFormatException.
                            int userId = Integer.parseInt(info.getMsgParam());
                            IntentNavigator.from(context).withInt("userId", userId).setBackMainLauncher(true)
                            .toShell(PopFansFollowActivity.class).start();

                            return;
                        }
                    } else if ("load_post".equals(info.getMsgType())) {
                        return; // 不处理
                    }
                } else if ("chat".equals(info.getMsgType())) { // 私信
                    return; // 不处理
                }

                // Reached only by load_fans in the background and by types not named above. The
                // window is two millisecond bounds, both inclusive, compared with
                // System.currentTimeMillis(): with range {1000, 5000}, now 5000 shows the message
                // and now 5001 does not. A null range, or one of any other length, shows nothing.
                long[] range = new AppSettings(context).getPushTimeRange();
                if (range != null && range.length == 2) { // 推送接收时段
                    long start = range[0];
                    long end = range[1];
                    long now = System.currentTimeMillis();
                    if (start <= now && now <= end) {
                        // Only show mode 1 posts a notification; every other mode leaves the
                        // message stored only.
                        switch (info.getShowMode()) { // 显示消息
                            case 1:
                                showNotification(context, info, "load_asset".equals(info.getMsgType()) ? Integer.valueOf(0x00ff0001) :
                                    "load_reply".equals(info.getMsgType()) ? Integer.valueOf(0x00ff0002) : null);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a tappable notification under id. Title falls back to the app name and content to an
     * empty string, so neither is null below.
     */
    private void showNotification(Context context, MessageInfo info, Integer id) {
        String title = info.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name);
        }

        String content = TextUtils.isEmpty(info.getContent()) ? "" : info.getContent();

        // 以当前时间戳作为通知 ID
        if (id == null) {
            // Dividing the millisecond clock by 1000 gives seconds that fit in an int, e.g. 5,250
            // ms gives ID 5. Two messages within one second share an ID, and the later one
            // replaces the earlier on screen.
            id = (int) (System.currentTimeMillis() / 1000);
        }

        /********************* 声音、振动处理 *********************/
        AppSettings appSettings = new AppSettings(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 4.1 以下使用自定义视图
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Before API 16, the notification is filled in field by field, and its body is the
            // push_notify_view layout showing title, message and the HH:mm time it was posted.
            Notification notification = new Notification();
            notification.ledARGB = 0xff00ff00;  // green
            notification.ledOnMS = 300;         // on in 300ms
            notification.ledOffMS = 1000;       // off in 1s

            boolean setSound = appSettings.isPushSound();
            boolean setVibrate = appSettings.isPushVibrate();

            // Both sound and vibration on gives DEFAULT_ALL, one of them on gives that one plus
            // lights, and both off gives lights alone.
            int defaults = 0;
            if (setSound && setVibrate) {   // 声音+振动
                defaults = Notification.DEFAULT_ALL;
            } else if (setSound) {          // 声音
                defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            } else if (setVibrate) {        // 振动
                defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            } else {                        // 只触发光效
                defaults = Notification.DEFAULT_LIGHTS;
            }

            notification.defaults = defaults;
            notification.icon = com.yiisports.app.R.drawable.notice_icon;
            notification.tickerText = TextUtils.isEmpty(content) ? context.getString(R.string.app_name) : content;
            notification.when = System.currentTimeMillis();

            notification.flags = Notification.FLAG_AUTO_CANCEL; // 单击之后自动消失
            notification.number = 0; // 设置当前的通知数量

            // PendingIntent.getActivity starts the activity outside any existing activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(context, PushActionActivity.class);
            intent.putExtra(PushActionActivity.EXTRA_DATA, info);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the notification ID, so different IDs keep separate pending
            // intents. Reusing an ID with FLAG_UPDATE_CURRENT swaps in this message's extras.
            PendingIntent pintent = PendingIntent.getActivity(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = pintent;

            RemoteViews contentView = new RemoteViews(context.getPackageName(), com.yiisports.app.R.layout.push_notify_view);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.message, content);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            contentView.setTextViewText(com.yiisports.app.R.id.date, sdf.format(new Date()));

            notification.contentView = contentView;

            manager.notify(id.intValue(), notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true); // 单击之后自动消失

            builder.setContentTitle(title);
            builder.setContentText(content);

            builder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), com.yiisports.app.R.drawable.ic_launcher));
            builder.setSmallIcon(com.yiisports.app.R.drawable.notice_icon);
            builder.setTicker(TextUtils.isEmpty(content) ? context.getString(R.string.app_name) : content);

            // BigTextStyle lets the expanded notification show the whole content instead of one
            // line.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));

            builder.setLights(0xff00ff00, 300, 1000);
            builder.setNumber(0); // 设置当前的通知数量

            boolean setSound = appSettings.isPushSound();
            boolean setVibrate = appSettings.isPushVibrate();

            // Same settings-to-defaults mapping as the pre-API-16 branch.
            int defaults = 0;
            if (setSound && setVibrate) {   // 声音+振动
                defaults = Notification.DEFAULT_ALL;
            } else if (setSound) {          // 声音
                defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            } else if (setVibrate) {        // 振动
                defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            } else {                        // 只触发光效
                defaults = Notification.DEFAULT_LIGHTS;
            }

            builder.setDefaults(defaults);

            Intent intent = new Intent(context, PushActionActivity.class);
            intent.putExtra(PushActionActivity.EXTRA_DATA, info);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pintent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pintent);

            Notification notification = builder.build();
            manager.notify(id, notification);
        }
    }
}
