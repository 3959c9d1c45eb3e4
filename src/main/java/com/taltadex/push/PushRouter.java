/*
 * Maps a push message's msgType to the screen it should open and starts that screen through
 * IntentNavigator, with setBackMainLauncher(true) in every branch. Most types parse msgParam as an
 * integer ID and pass it to toContent with a fixed code for that type. open_url passes msgParam as
 * is to toWebUrl, and load_fans opens the fans list for a user ID.
 */
package com.taltadex.push;

import android.content.Context;

import com.taltadex.app.IntentNavigator;
import com.taltadex.pojo.MessageInfo;
import com.taltadex.ui.shell.PopFansFollowActivity;

public class PushRouter {

    /**
     * Returns true when a known type started a screen and false otherwise. A null info matches no
     * branch and returns false without being dereferenced.
     */
    public static boolean dispatch(Context context, MessageInfo info) {
        String msgType = info != null ? info.getMsgType() : "";

        if ("open_url".equals(msgType)) { // 打开 URL
            // msgParam is used as the URL string without parsing.
            String url = info.getMsgParam();

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toWebUrl(url).start();
        } else if ("open_vedio".equals(msgType)) { // 打开视频
            // Every content branch follows this pattern: msgParam is parsed as a decimal ID and
            // paired with that type's code, so open_article with msgParam "315" calls toContent(5,
            // 315). A non-numeric msgParam makes parseInt throw NumberFormatException to the
            // caller.
            int vid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(1, vid).start();
        } else if ("open_zhuanji".equals(msgType)) { // 打开专辑
            int vsid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(2, vsid).start();
        } else if ("open_zhuanti".equals(msgType)) { // 打开专题
            int topicId = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(3, topicId).start();
        } else if ("open_zhibo".equals(msgType)) { // 打开直播
            int gameId = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(4, gameId).start();
        } else if ("open_article".equals(msgType)) { // 打开文章
            int cid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(5, cid).start();
        } else if ("open_tuji".equals(msgType)) { // 打开图集
            int sid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(6, sid).start();
        } else if ("open_orgvedio".equals(msgType)) { // 打开原创视频
            int otid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(7, otid).start();
        } else if ("open_outarticle".equals(msgType)) { // 打开外部文章
            int oaid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(8, oaid).start();
        } else if ("open_outvedio".equals(msgType)) { // 打开外部视频
            int ovid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(9, ovid).start();
        } else if ("open_game".equals(msgType)) { // 打开比赛
            int gameId = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(14, gameId).start();
        } else if ("open_guesses".equals(msgType)) { // 打开竞猜
            int sid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(15, sid).start();
        } else if ("load_post".equals(msgType)) { // 打开帖子
            int pid = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context)
                .setBackMainLauncher(true).toContent(29, pid).start();
        } else if ("load_fans".equals(msgType)) {  // 加载粉丝列表
            // Opens the same fans screen that JPushReceiver opens directly when the app is in
            // front, passing the parsed ID as the userId extra.
            int userId = Integer.parseInt(info.getMsgParam());

            IntentNavigator.from(context).withInt("userId", userId)
                .setBackMainLauncher(true).toShell(PopFansFollowActivity.class).start();
        } else {
            // Unknown types start nothing; PushActionActivity reacts to false by flagging a return
            // to the main screen.
            return false;
        }

        return true;
    }
}
