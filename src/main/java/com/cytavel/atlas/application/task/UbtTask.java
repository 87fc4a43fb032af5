package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the analytics (UBT) SDK up for envTag.
 */
public class UbtTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public UbtTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The analytics stand-in (UbtTracker) keeps its events in memory and needs no set-up, so
        // the environment's UBT logging URL (ServerEnvironment) has no taker.
    }
}
