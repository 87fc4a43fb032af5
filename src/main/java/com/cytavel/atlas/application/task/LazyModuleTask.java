package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.Task;

/**
 * Initialises the modules that may wait until the start is idle.
 */
public class LazyModuleTask extends Task {

    private final Application application;

    public LazyModuleTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        // The lazily initialised modules give this task its work when they join the build.
    }
}
