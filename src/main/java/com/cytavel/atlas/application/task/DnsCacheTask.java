package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Warms the DNS cache of the app's hosts.
 */
public class DnsCacheTask extends Task {

    @Override
    public void run() {
        // The DNS cache part gives this task its work when it joins the build.
    }
}
