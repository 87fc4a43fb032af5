package com.cytavel.atlas.utils;

import android.app.Application;

/**
 * Which process of the app this is.
 */
public class ProcessUtils {

    /**
     * The main process is the one named after the application's process name (its package name
     * unless the manifest gives another).
     */
    public static boolean isMainProcess(Application application) {
        return application.getApplicationInfo().processName.equals(Application.getProcessName());
    }
}
