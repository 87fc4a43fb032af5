package com.cytavel.atlas.application.task;

import com.cytavel.dbbundle.DbInitializer;
import com.cytavel.startup.task.Task;

/**
 * Opens the app's database, which the user, system and cache accessors read.
 */
public class DatabaseTask extends Task {

    private final String envTag;

    public DatabaseTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        DbInitializer.init(mContext);
    }
}
