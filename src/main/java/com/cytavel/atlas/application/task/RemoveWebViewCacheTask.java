package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Clears the web view's cache.
 */
public class RemoveWebViewCacheTask extends Task {

    @Override
    public void run() {
        // The atlas environment's WebUtils.clearWebCache gives this task its work when that part joins the build.
    }
}
