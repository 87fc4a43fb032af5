package com.cytavel.atlas.application.task;

import android.os.Looper;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;
import com.cytavel.thread.pool.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Queues the delay actions (the IActionUpdateConfiguration services): once the main thread is
 * idle after the start, they run one after another on a worker, lowest priority number first; one
 * action failing doesn't stop the others.
 */
public class DelayActionQueueInitTask extends Task {

    private static final String TAG = "DelayActionQueue";

    @Override
    public void run() {
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            ThreadPools.Companion.getExecutor().execute(this::runActions);
            return false;
        });
    }

    private void runActions() {
        List<IActionUpdateConfiguration> actions = new ArrayList<>(HelloRouter.getServices(IActionUpdateConfiguration.class));
        Collections.sort(actions, Comparator.comparingInt(DelayActionQueueInitTask::priority));
        for (IActionUpdateConfiguration action : actions) {
            try {
                action.asyncUpdateConfiguration(mContext);
            } catch (Throwable e) {
                HLog.error(TAG, action.getClass().getSimpleName() + " failed: " + e);
            }
        }
    }

    private static int priority(IActionUpdateConfiguration action) {
        return action instanceof IActionPriority ? ((IActionPriority) action).priority() : Integer.MAX_VALUE;
    }
}
