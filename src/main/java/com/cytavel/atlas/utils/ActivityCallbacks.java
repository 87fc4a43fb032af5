/*
 * Lifecycle callbacks that write one info line to HLog, under the tag ActivityLifecycle, when an
 * activity is created, resumed or destroyed. The line names the activity by its class's simple
 * name, and the other callbacks do nothing.
 */
package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.HLog;

/**
 * Logs each activity's lifecycle, so the log shows which page the app was on.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getSimpleName drops the package, so a class named HomeActivity logs "HomeActivity
        // created", the same as any same-named class in another package.
        HLog.info(TAG, activity.getClass().getSimpleName() + " created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HLog.info(TAG, activity.getClass().getSimpleName() + " resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HLog.info(TAG, activity.getClass().getSimpleName() + " destroyed");
    }
}
