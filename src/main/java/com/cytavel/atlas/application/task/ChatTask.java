package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.Task;

/**
 * Sets the chat (IM) SDK up for envTag.
 */
public class ChatTask extends Task {

    private final String envTag;
    private final Application application;

    public ChatTask(String envTag, Application application) {
        this.envTag = envTag;
        this.application = application;
    }

    @Override
    public void run() {
        // The chat part (io/rong: IMManager and the RongCloud set-up) gives this task its work
        // when it joins the build.
    }
}
