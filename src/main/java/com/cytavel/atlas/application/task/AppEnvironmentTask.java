/*
 * Builds a ServerEnvironment from envTag and the app's package name and then drops the instance,
 * so any effect comes from its constructor.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.atlas.environment.ServerEnvironment;
import com.cytavel.startup.task.Task;

/**
 * The app's server and H5 environment of envTag.
 */
public class AppEnvironmentTask extends Task {

    private final String envTag;

    public AppEnvironmentTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        new ServerEnvironment(envTag, mContext.getPackageName());
    }
}
