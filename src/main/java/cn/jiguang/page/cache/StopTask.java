/*
 * Runnable queued by PageTracker.onPauseNamed that runs saveSession on the tracker's worker thread
 * after a named page pauses.
 */
package cn.jiguang.page.cache;

import android.content.Context;

final class StopTask implements Runnable {
    final PageTracker owner;
    final Context context;

    StopTask(PageTracker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        PageTracker.saveSession(this.owner, this.context);
    }
}
