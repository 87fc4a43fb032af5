/*
 * Acts as a priority-2 configuration-update action. When DateTimeInitTask.isRunDelay() is true, it
 * calls Joda-Time's DateTime.now() to make the library initialize, and records the elapsed
 * milliseconds as a "DateTimeInitAction" startup timing entry for the homepage-start phase.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import org.joda.time.DateTime;

public class DateTimeInitActionHolder implements IActionPriority, IActionUpdateConfiguration {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        // When isRunDelay() is false, nothing is timed or recorded here.
        if (DateTimeInitTask.isRunDelay()) {
            long  startTime = System.currentTimeMillis();
            DateTime.now(); // 触发 DateTime 初始化
            long  endTime = System.currentTimeMillis();
            TaskUbtList.getInstance().addTaskUbt("DateTimeInitAction",
                    String.valueOf(endTime - startTime),
                    TaskUbtBean.TASK_PHASE_HOMEPAGE_START,
                    "task");
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
