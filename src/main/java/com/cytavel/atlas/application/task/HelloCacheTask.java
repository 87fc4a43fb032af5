package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the app's key-value cache up.
 */
public class HelloCacheTask extends Task {

    @Override
    public void run() {
        // The cache stand-in (HelloCache, stubs/) keeps its values in memory and needs no set-up.
    }
}
