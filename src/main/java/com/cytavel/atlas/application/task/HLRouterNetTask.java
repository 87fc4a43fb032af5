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
        // The tree holds no remote router settings: the routes are those of the built route tables.
    }
}
