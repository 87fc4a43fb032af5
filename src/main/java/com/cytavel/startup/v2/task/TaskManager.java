package com.cytavel.startup.v2.task;

import android.content.Context;

/**
 * Switches the v2 scheduling on: with it, ready start-up tasks are ordered by their ITaskPriority.
 */
public final class TaskManager {

    private static volatile boolean priorityEnabled;

    private TaskManager() {
    }

    public static void initialize(Context context, boolean enablePriority) {
        priorityEnabled = enablePriority;
    }

    public static boolean isPriorityEnabled() {
        return priorityEnabled;
    }
}
