package com.cytavel.startup.task;

import android.content.Context;

import java.util.List;

/**
 * One unit of start-up work. StartupBuilder runs it after the tasks it depends on, on a worker
 * thread unless it asks for the main thread; await() waits for the tasks that needWait().
 */
public abstract class Task {

    protected Context mContext;

    public abstract void run();

    public boolean needWait() {
        return false;
    }

    public boolean runOnMainThread() {
        return false;
    }

    /**
     * The task classes that must have finished first; null or an empty list for none.
     */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
