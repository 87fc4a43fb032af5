package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the payment part (allpay) up for envTag.
 */
public class HelloAllPayTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        // The payment part (allpay) gives this task its work when it joins the build.
    }
}
