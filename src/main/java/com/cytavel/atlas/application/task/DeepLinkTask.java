package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Handles the deep link the app was opened with, once the start is idle.
 */
public class DeepLinkTask extends Task {

    @Override
    public void run() {
        // PortalActivity opens shared links through ShareLinkManager: there is nothing to prepare here.
    }
}
