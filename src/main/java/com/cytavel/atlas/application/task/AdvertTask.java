package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the ads SDK up for envTag.
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The ads part (advertbundle) gives this task its work when it joins the build.
    }
}
