package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;
import com.cytavel.thread.pool.ThreadPools;

import java.util.concurrent.ExecutorService;

/**
 * Sets the mPaaS container and the face-verification SDK up. The home page may run it on a worker
 * and wait for it: the count-down runs once it finished, whatever happened.
 */
public class MpaasAndFaceTask extends Task {

    private Runnable countDown;

    public MpaasAndFaceTask setCountDown(Runnable countDown) {
        this.countDown = countDown;
        return this;
    }

    /**
     * The executor the home page submits this task to.
     */
    public ExecutorService runOn() {
        return ThreadPools.Companion.getExecutor();
    }

    @Override
    public void run() {
        try {
            // The mPaaS and face SDKs need no set-up in the build yet: the parts that set them up
            // bring their work here.
        } finally {
            if (countDown != null) {
                countDown.run();
            }
        }
    }
}
