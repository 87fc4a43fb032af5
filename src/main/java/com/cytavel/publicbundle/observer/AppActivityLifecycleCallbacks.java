/*
 * Application-wide activity callbacks of which only resume and pause act, each writing a debug
 * line with the activity's class name, so the log shows the order in which pages come to and leave
 * the foreground; the other callbacks do nothing.
 */
package com.cytavel.publicbundle.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.publicbundle.logger.EasyBikeLog;

/**
 * Logs the page each activity shows as it comes up and goes away.
 */
public class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppActivityLifecycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // getName gives the fully qualified name, so activities with the same simple name in
        // different packages stay apart in the log.
        EasyBikeLog.debug(TAG, "page shown: " + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // An activity pauses before the next one resumes, so a switch between pages logs hidden,
        // then shown.
        EasyBikeLog.debug(TAG, "page hidden: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
