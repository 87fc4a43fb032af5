package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the app's key-value cache up.
 */
public class HelloCacheTask extends Task {

    @Override
    public void run() {
        // The cache part gives this task its work when it joins the build.
    }
}
