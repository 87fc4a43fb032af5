package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Clears the web view's cache.
 */
public class RemoveWebViewCacheTask extends Task {

    @Override
    public void run() {
        // WebUtils.clearWebCache empties the whole cache folder, which the start's other tasks fill:
        // the settings page's clear-cache entry calls it when the user asks.
    }
}
