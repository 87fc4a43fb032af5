/*
 * A single process-wide instance hands out two runners. runOnUIThread runs work on the main
 * looper's thread. runOnWorkThread queues work on one background thread, so such tasks run one at
 * a time in submission order.
 */
package io.rong.business.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chat's work on the main thread or on one background thread, in turn.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it runs later, after messages already queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runOnWorkThread(Runnable runnable) {
        // If a task throws, the single-thread executor replaces its thread, and later tasks still
        // run.
        worker.execute(runnable);
    }
}
