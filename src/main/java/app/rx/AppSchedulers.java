/*
 * Provides one shared RxJava scheduler that runs work on the Android main thread by posting each
 * task to a Handler on the main Looper.
 */
package app.rx;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用使用的调度器
 */
public final class AppSchedulers {

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting always queues the task, even when called on the main thread.
            handler.post(command);
        }
    });

    private AppSchedulers() {
    }

    /**
     * 主线程（UI线程）调度器
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
