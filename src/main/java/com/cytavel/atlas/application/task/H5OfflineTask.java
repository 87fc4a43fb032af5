package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the H5 offline packages up for envTag.
 */
public class H5OfflineTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The H5 offline part (h5offline: OfflineManager) gives this task its work when it joins the build.
    }
}
