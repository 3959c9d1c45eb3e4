/*
 * Runnable queued by PageTracker.onResumeNamed that runs startSession on the tracker's worker
 * thread after a named page resumes.
 */
package cn.jiguang.page.cache;

import android.content.Context;

final class StartTask implements Runnable {
    final PageTracker owner;
    final Context context;

    StartTask(PageTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        PageTracker.startSession(this.owner, this.context);
    }
}
