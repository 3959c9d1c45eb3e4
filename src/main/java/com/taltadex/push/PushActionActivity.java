/*
 * A screen-less activity opened by notification taps: it routes the MessageInfo through PushRouter
 * and finishes at once. When no route matches, it flags its own intent so that finish() can bring
 * up the app's launch activity.
 */
package com.taltadex.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltadex.pojo.MessageInfo;

import java.util.List;

public class PushActionActivity extends Activity {

    /**
     * Key under which JPushReceiver stores the serializable MessageInfo for this activity.
     */
    public static final String EXTRA_DATA = "data";
    private static final String EXTRA_BACK_MAIN_LAUNCHER = "backMainLauncher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageInfo info = (MessageInfo) this.getIntent().getSerializableExtra(EXTRA_DATA);
        // The flag goes on the activity's own intent before finish() runs, because finish() reads
        // it from there. A null info also takes this path, since dispatch returns false for it.
        if (!PushRouter.dispatch(this, info)) {
            this.getIntent().putExtra(EXTRA_BACK_MAIN_LAUNCHER, true);  // 默认返回主界面
        }

        PushActionActivity.this.finish();
    }

    @Override
    public void finish() {
        if (this.getIntent().getBooleanExtra(EXTRA_BACK_MAIN_LAUNCHER, false)) {  // 检查是否需要返回主界面
            // Any failure in the task lookup, such as an empty task list, is caught so
            // super.finish() still runs.
            try {
                ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                // 获取当前运行的 Task
                List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
                // 得到当前运行的 Task
                ActivityManager.RunningTaskInfo task = taskList.get(0);
                // 得到这个 Task 的 baseActivity
                ComponentName baseActivity = task.baseActivity;
                // 得到当前 top Task 的 activity
                ComponentName topActivity = task.topActivity;
                if (baseActivity != null && topActivity != null) {
                    // Equal base and top components mean nothing sits above the front task's root
                    // activity, so the app's launch intent is started to bring up its main screen.
                    if (baseActivity.toString().equals(topActivity.toString())) { // base 与 top 相同时启动主界面
                        Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        super.finish();
    }
}
