package com.cytavel.atlas.application.rx;

import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.startup.task.Task;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Errors that reach RxJava after their stream is disposed are logged instead of crashing the app.
 */
public class RxPlugin extends Task {

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        RxJavaPlugins.setErrorHandler(e -> HLog.error("RxPlugin", "undeliverable error: " + e));
    }
}
