package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the Tangram card engine up for envTag.
 */
public class TangramInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The Tangram card part gives this task its work when it joins the build.
    }
}
