package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the live-streaming push and play SDK up.
 */
public class V2TXLiveTask extends Task {

    @Override
    public void run() {
        // The live player and pusher stand-ins (stubs/com/tencent/live2) need no set-up.
    }
}
