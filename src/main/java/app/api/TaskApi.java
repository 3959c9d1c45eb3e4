/*
 * Builds a per-user task list by combining the user's achievement progress with the cached
 * settings, then classifies items in that list. getTasks zips the two requests, keeps only
 * supported task types, stamps each item with today's progress, user id and date, and adds an
 * extra entry for any item that has a second prize. getItemStatus classifies one item as received
 * (1), finished but not received (2) or unfinished (3), reading app preferences for second-prize
 * entries and a local database table for the rest. getTaskCounts and hasFinishedTask rerun
 * getTasks and apply getItemStatus to each item, while receiveTask separately asks the server to
 * grant one task's reward.
 */
package app.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import app.http.request.RequestFactory;
import app.http.request.RequestResult;
import app.rx.AppSchedulers;
import com.taltadex.app.AppPres;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserAchievement;
import com.taltadex.sqlite3.SqlQuery;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.javatuples.Pair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class TaskApi extends ServerApi {
    /**
     * Task type ids the list keeps; SparseBooleanArray.get returns false for absent keys, so only
     * types 1 and 2 pass the filter in getTasks.
     */
    private final SparseBooleanArray supportedTypes = new SparseBooleanArray();

    public TaskApi() {
        supportedTypes.put(1, true);
        supportedTypes.put(2, true);
    }

    /**
     * 领取任务奖励
     */
    public Flowable<RequestResult<JSONObject>> receiveTask(int taskId) {
        // The server grants the reward for one task id and its reply comes back as raw JSON;
        // nothing local is updated here.
        return RequestFactory.get(resolveUrl("/task/record/receive"))
                .addParam("taskId", taskId)
                .build().asJson();
    }

    /**
     * 从服务器获取首页的任务列表。
     */
    public Flowable<RequestResult<List<SettingBaseInfo.Task>>> getTasks() {
        // Read once so every item built below carries the same user id, which getItemStatus later
        // matches against stored receipt rows.
        final int userId = UserSession.getInstance().getUserId();

        Flowable<RequestResult<UserAchievement>> userAchievement = new SettingApi2().getUserAchievement(userId);
        Flowable<RequestResult<SettingBaseInfo>> settingBase = new SettingApi2().getCachedSettingBase();

        // zip waits for both the achievement result and the cached settings result and pairs their
        // data; either payload may be null, which the code below treats as an empty list.
        Flowable<Pair<UserAchievement, SettingBaseInfo>> observable = Flowable.zip(userAchievement, settingBase, new BiFunction<RequestResult<UserAchievement>, RequestResult<SettingBaseInfo>, Pair<UserAchievement, SettingBaseInfo>>() {
            @Override
            public Pair<UserAchievement, SettingBaseInfo> apply(RequestResult<UserAchievement> achievementRequestResult, RequestResult<SettingBaseInfo> settingBaseInfoRequestResult) throws Exception {
                return new Pair<UserAchievement, SettingBaseInfo>(achievementRequestResult.getData(), settingBaseInfoRequestResult.getData());
            }
        });

        return observable.flatMap(new Function<Pair<UserAchievement, SettingBaseInfo>, Publisher<RequestResult<List<SettingBaseInfo.Task>>>>() {
                    @Override
                    public Publisher<RequestResult<List<SettingBaseInfo.Task>>> apply(Pair<UserAchievement, SettingBaseInfo> pair) throws Exception {
                        UserAchievement achievement = pair.getValue0();
                        SettingBaseInfo settingBase = pair.getValue1();

                        List<SettingBaseInfo.Task> taskList = new ArrayList<SettingBaseInfo.Task>();
                        // Today's date as yyyy-MM-dd in the device's default time zone; it is
                        // stamped on items and used to keep only achievement entries updated
                        // today.
                        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        int j, count = settingBase != null && settingBase.tasks != null ? settingBase.tasks.size() : 0;
                        for (int i = 0; i < count; i++) {
                            SettingBaseInfo.Task task = settingBase.tasks.get(i);
                            // Types outside supportedTypes are dropped entirely; each kept type
                            // gets a fresh Task shell with its name and image and a new, initially
                            // empty item list.
                            if (supportedTypes.get(task.typeId)) {
                                SettingBaseInfo.Task userTask = new SettingBaseInfo.Task();
                                userTask.typeId = task.typeId;
                                userTask.typeName = task.typeName;
                                userTask.imgUrl = task.imgUrl;
                                userTask.items = new ArrayList<SettingBaseInfo.TaskItem>();
                                taskList.add(userTask);
                                //  小于当前数目的已经完成
                                int currentNum = 0;
                                // Progress is the value of the first achievement entry with this
                                // type id whose update time falls on today, else it stays 0.
                                // Example: entries (type 1, yesterday, 4) and (type 1, today, 2)
                                // give currentNum 2.
                                int count2 = (achievement != null && achievement.datas != null) ? achievement.datas.size() : 0;
                                for (j = 0; j < count2; j++) {
                                    UserAchievement.Data aData = achievement.datas.get(j);
                                    if ((aData.typeId == task.typeId) && (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(aData.updateTime)))) {
                                        currentNum = aData.value;
                                        break;
                                    }
                                }
                                count2 = task.items != null ? task.items.size() : 0;
                                for (j = 0; j < count2; j++) {
                                    // The source item itself is stamped and added rather than a
                                    // copy, so the settings object's items now carry these fields
                                    // as well.
                                    SettingBaseInfo.TaskItem item = task.items.get(j);
                                    item._currentNum = currentNum;
                                    item._userId = userId;
                                    item._day = day;
                                    item._typeName = userTask.typeName;
                                    userTask.items.add(item);
                                    // An item with a second prize and a positive count gets an
                                    // extra entry that copies its fields, swaps in the second
                                    // prize and count, and sets _Id2 to the original Id; when that
                                    // Id is above 0 this sends the entry down the preference-based
                                    // branch of getItemStatus.
                                    if (item.prize2 != null && item.prizeCount2 > 0) {
                                        SettingBaseInfo.TaskItem item2 = new SettingBaseInfo.TaskItem();
                                        item2.Id = item.Id;
                                        item2.typeId = item.typeId;
                                        item2.prize = item.prize2;
                                        item2.prizeCount = item.prizeCount2;
                                        item2.targetNum = item.targetNum;
                                        item2.addExp = item.addExp;
                                        item2.affectByIntegral = item.affectByIntegral;
                                        item2.affectByVip = item.affectByVip;
                                        item2.name = item.name;
                                        item2.unitName = item.unitName;
                                        item2._Id2 = item.Id;
                                        item2._currentNum = currentNum;
                                        item2._userId = item._userId;
                                        item2._day = item._day;
                                        item2._typeName = item._typeName;
                                        userTask.items.add(item2);
                                    }
                                }
                            }
                        }
                        // The whole list goes out as one RequestResult; the chain subscribes on an
                        // io thread and delivers on the main thread.
                        return Flowable.just(new RequestResult<List<SettingBaseInfo.Task>>(taskList));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AppSchedulers.mainThread());
    }

    /*
     * 已完成任务数目，任务总数
     */
    public Flowable<Pair<Integer, Integer>> getTaskCounts() {
        // Status checks read preferences and the database, so the counting runs on a new thread
        // and only the resulting pair returns to the main thread.
        return getTasks()
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<RequestResult<List<SettingBaseInfo.Task>>, Publisher<Pair<Integer, Integer>>>() {
                    @Override
                    public Publisher<Pair<Integer, Integer>> apply(RequestResult<List<SettingBaseInfo.Task>> result) throws Exception {
                        // Only primary items (_Id2 <= 0) are counted: the first value counts those
                        // whose status is not 3, the second counts all of them. Example: two
                        // primary items with statuses 1 and 3 plus one second-prize copy give (1,
                        // 2).
                        int unfinishedCount = 0, uncompleteCount = 0;
                        List<SettingBaseInfo.Task> tasks = result.getData();
                        for (SettingBaseInfo.Task task : tasks) {
                            for (SettingBaseInfo.TaskItem item : task.items) {
                                if ((item._Id2 <= 0) && (getItemStatus(item) != 3)) {
                                    uncompleteCount++;
                                }
                                if (item._Id2 <= 0) {
                                    unfinishedCount++;
                                }
                            }
                        }
                        return Flowable.just(new Pair<Integer, Integer>(uncompleteCount, unfinishedCount));
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /*
     * 是否有已完成但未领取的任务
     */
    public Flowable<Boolean> hasFinishedTask() {
        // Emits true on the first item with status 2, second-prize copies included, and false when
        // none has it or the list is empty; status checks run on a new thread.
        return getTasks()
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<RequestResult<List<SettingBaseInfo.Task>>, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(RequestResult<List<SettingBaseInfo.Task>> result) throws Exception {
                        List<SettingBaseInfo.Task> tasks = result.getData();
                        for (SettingBaseInfo.Task task : tasks) {
                            for (SettingBaseInfo.TaskItem item : task.items) {
                                if (getItemStatus(item) == 2) {
                                    return Flowable.just(true);
                                }
                            }
                        }
                        return Flowable.just(false);
                    }
                })
                .observeOn(AppSchedulers.mainThread());
    }

    /**
     * 1:	已领取
     * 2:	未领取
     * 3:	未完成
     */
    public static int getItemStatus(@NonNull SettingBaseInfo.TaskItem item) {
        // 第二种领取方式
        if (item._Id2 > 0) {
            // Second-prize entries keep their state as a JSON string in app preferences under the
            // item's key; a missing, empty or unparseable value leaves json null and the result is
            // 3.
            final String key = item.createKey();
            final String value = AppPres.getInstance().getString(key, null);
            JSONObject json = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    json = new JSONObject(value);
                } catch (Exception e) {
                }
            }
            if (json != null) {
                // 检查所有的id是否都已经打开过
                JSONArray array = json.optJSONObject("data").optJSONArray("prizes2");
                // Returns 1 only when every id in data.prizes2 has a true boxId_<id> flag,
                // otherwise 2. Example: prizes2 [5, 9] with boxId_5 true and boxId_9 absent gives
                // 2. A stored object with no prizes2 array counts as 1.
                if (array != null) {
                    boolean all = true;
                    for (int i = 0; i < array.length(); i++) {
                        int boxId = array.optInt(i);
                        if (!json.optBoolean("boxId_" + boxId)) {
                            all = false;
                            break;
                        }
                    }
                    return all ? 1 : 2;
                } else {
                    return 1;
                }
            }
            return 3;
        }
        // 第一种领取方式
        boolean received = new SqlQuery().from(SettingBaseInfo.TaskItem.class)
                .where("Id = ?", item.Id)
                .and("typeId = ?", item.typeId)
                .and("_userId = ?", item._userId)
                .and("_day = ?", item._day)
                .exists();
        // For primary items, received means a TaskItem row already exists for this Id, type, user
        // and day. Once progress reaches the target the status is 1 with that row and 2 without
        // it; below the target it is 3 either way. Example: currentNum 3, targetNum 5 gives 3.
        if (item._currentNum >= item.targetNum) {
            return received ? 1 : 2;
        }
        // 默认未完成
        return 3;
    }
}
