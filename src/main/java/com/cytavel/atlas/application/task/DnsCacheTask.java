package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Warms the DNS cache of the app's hosts.
 */
public class DnsCacheTask extends Task {

    @Override
    public void run() {
        // The tree holds no DNS cache: host names are resolved by OkHttp's system DNS.
    }
}
