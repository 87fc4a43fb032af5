package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Sets the mall up.
 */
public class MallTask extends Task {

    @Override
    public void run() {
        // The mall part (com/pet/mall) gives this task its work when it joins the build.
    }
}
