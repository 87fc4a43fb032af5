package com.cytavel.startup;

import android.app.Application;
import android.util.Log;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's start-up tasks: each after the tasks it depends on (a dependency that was not
 * added is not waited for), main-thread tasks on the thread that calls start(), the others on
 * worker threads. await() returns once every task that needWait() has finished.
 */
public final class StartupBuilder {

    private static final String TAG = "StartupBuilder";

    private final Application application;
    private final Map<Class<? extends Task>, Task> tasks = new LinkedHashMap<>();
    private final Map<Task, CountDownLatch> done = new HashMap<>();
    private ExecutorService executor;

    private StartupBuilder(Application application, boolean isRelease) {
        this.application = application;
    }

    public static StartupBuilder create(Application application, boolean isRelease) {
        return new StartupBuilder(application, isRelease);
    }

    public StartupBuilder add(Task task) {
        task.setContext(application);
        tasks.put(task.getClass(), task);
        done.put(task, new CountDownLatch(1));
        return this;
    }

    public void start() {
        List<Task> order = sort();
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        for (final Task task : order) {
            if (task.runOnMainThread()) {
                execute(task);
            } else {
                executor.execute(() -> execute(task));
            }
        }
        executor.shutdown();
    }

    /**
     * Waits for the tasks that needWait(); true when they all finished, false if interrupted.
     */
    public boolean await() {
        try {
            for (Task task : tasks.values()) {
                if (task.needWait()) {
                    done.get(task).await();
                }
            }
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void execute(Task task) {
        try {
            for (Task dependency : dependencies(task)) {
                done.get(dependency).await();
            }
            long start = System.currentTimeMillis();
            task.run();
            TaskUbtList.getInstance().addTaskUbt(task.getClass().getSimpleName(),
                    String.valueOf(System.currentTimeMillis() - start), TaskUbtBean.TASK_PHASE_APP_CREATE, "task");
        } catch (Throwable e) {
            // One task failing doesn't stop the start: its dependants still run.
            Log.e(TAG, task.getClass().getSimpleName() + " failed", e);
        } finally {
            done.get(task).countDown();
        }
    }

    private List<Task> dependencies(Task task) {
        List<Task> list = new ArrayList<>();
        List<Class<? extends Task>> classes = task.dependsOn();
        if (classes != null) {
            for (Class<? extends Task> c : classes) {
                Task dependency = tasks.get(c);
                if (dependency != null) {
                    list.add(dependency);
                }
            }
        }
        return list;
    }

    /**
     * Dependencies first; among the tasks ready at once, higher priority first when the v2
     * scheduling is on, else the order they were added in. A cycle is an error.
     */
    private List<Task> sort() {
        List<Task> order = new ArrayList<>();
        List<Task> pending = new ArrayList<>(tasks.values());
        while (!pending.isEmpty()) {
            Task next = null;
            for (Task task : pending) {
                if (order.containsAll(dependencies(task)) && (next == null || before(task, next))) {
                    next = task;
                }
            }
            if (next == null) {
                throw new IllegalStateException("start-up tasks depend on each other in a cycle: " + pending);
            }
            order.add(next);
            pending.remove(next);
        }
        return order;
    }

    private static boolean before(Task task, Task other) {
        return TaskManager.isPriorityEnabled() && priority(task).ordinal() < priority(other).ordinal();
    }

    private static Priority priority(Task task) {
        return task instanceof ITaskPriority ? ((ITaskPriority) task).getPriority() : Priority.Normal;
    }
}
