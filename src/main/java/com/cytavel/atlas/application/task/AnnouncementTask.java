package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.Task;

/**
 * Sets the in-app announcements up.
 */
public class AnnouncementTask extends Task {

    private final Application application;

    public AnnouncementTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        // The tree holds no in-app announcement part: there is nothing to set up.
    }
}
