package com.cytavel.atlas.application.task;

import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.startup.task.Task;

import org.joda.time.DateTime;

import java.util.Collections;
import java.util.List;

/**
 * Warms the date-time library up (its first use loads the time zones). Under the start-up
 * optimisation the warm-up waits for the delay actions (DateTimeInitActionHolder) instead.
 */
public class DateTimeInitTask extends Task {

    private static volatile boolean runDelay;

    public static boolean isRunDelay() {
        return runDelay;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(StartupOptGrayTask.class);
    }

    @Override
    public void run() {
        runDelay = SharedPrefs.getInstance(mContext).getBoolean(StartupOptGrayTask.Companion.getStartupOptGrayKey(), false);
        if (!runDelay) {
            DateTime.now();
        }
    }
}
