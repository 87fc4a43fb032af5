package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the live-streaming push and play SDK up.
 */
public class V2TXLiveTask extends Task {

    @Override
    public void run() {
        // The live part (the V2TXLive player and pusher) gives this task its work when it joins the build.
    }
}
