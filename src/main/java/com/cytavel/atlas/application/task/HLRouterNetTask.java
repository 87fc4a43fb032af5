package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Loads the router's remote settings for envTag, once the start is idle.
 */
public class HLRouterNetTask extends Task {

    private final String envTag;

    public HLRouterNetTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The router's remote settings part gives this task its work when it joins the build.
    }
}
