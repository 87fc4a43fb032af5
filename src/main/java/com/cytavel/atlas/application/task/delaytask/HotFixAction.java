/*
 * When a context is given and gray mode is enabled, this priority-2 action runs HotFixTask
 * synchronously during the configuration update. It then records the task's elapsed milliseconds
 * under the task's simple class name for the homepage-start phase.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.services.GrayService;
import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class HotFixAction implements IActionUpdateConfiguration, IActionPriority {
    @Override
    public void asyncUpdateConfiguration(Context context) {
        if (context != null && GrayService.isGrayEnable()) {
            try {
                String env = GatewayEnvironment.getInstance().getEnvironment();
                // Production is an exact, case-sensitive match of the gateway environment with
                // "pro". An exception thrown here or inside the task is caught and printed, so no
                // timing entry is recorded for that run.
                boolean isProEnv = GatewayEnvironment.getInstance().getEnvironment().equals("pro");
                long startTime = System.currentTimeMillis();
                HotFixTask hotFixTask = new HotFixTask(context, isProEnv, env);
                hotFixTask.run();
                long endTime = System.currentTimeMillis();
                TaskUbtList.getInstance().addTaskUbt(hotFixTask.getClass().getSimpleName(),
                        String.valueOf(endTime - startTime),
                        TaskUbtBean.TASK_PHASE_HOMEPAGE_START,
                        "task");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 任务优先级
     */
    @Override
    public int priority() {
        return 2;
    }

}
