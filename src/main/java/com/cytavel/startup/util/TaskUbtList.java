package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-up timings recorded so far, in order.
 */
public final class TaskUbtList {

    private static final TaskUbtList INSTANCE = new TaskUbtList();

    private final List<TaskUbtBean> taskUbt = new ArrayList<>();

    private TaskUbtList() {
    }

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String name, String duration, String phase, String type) {
        taskUbt.add(new TaskUbtBean(name, duration, phase, type));
    }

    /**
     * A copy, so that timings added later don't change it.
     */
    public synchronized List<TaskUbtBean> getTaskUbt() {
        return new ArrayList<>(taskUbt);
    }
}
