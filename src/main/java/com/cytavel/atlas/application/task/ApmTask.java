package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the APM (performance monitoring) SDK up for envTag.
 */
public class ApmTask extends Task {

    private final String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The APM stand-in (HuskyAPM, stubs/) keeps its logs in memory and needs no set-up.
    }
}
