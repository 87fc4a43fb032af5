/*
 * Holds deferred tasks in a FIFO queue and drains it through one IdleHandler on the main looper,
 * registered by start(). Each idle moment runs at most one task, so the deferred work is spread
 * over several idle periods.
 */
package com.cytavel.startup.util;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs deferred start-up tasks on the main thread, one each time its queue falls idle.
 */
public class DelayInitDispatcher {

    private final Application application;
    private final Queue<Task> tasks = new LinkedList<>();

    public DelayInitDispatcher(Application application) {
        this.application = application;
    }

    public DelayInitDispatcher addTask(Task task) {
        task.setContext(application);
        tasks.add(task);
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Task task = tasks.poll();
                if (task != null) {
                    StartupLog.i("idle task " + task.getClass().getSimpleName());
                    task.run();
                }
                // Returning false removes the handler: once the queue is empty, tasks added later
                // never run unless start() is called again. An empty queue at start() is dropped
                // on the first idle call.
                return !tasks.isEmpty();
            }
        });
    }
}
