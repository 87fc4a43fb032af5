package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.hotfix.reporter.HotfixReporter;

/**
 * The app's start-up delegate. The Application that the manifest names creates it and hands it
 * attachBaseContext and onCreate; the values of the launch (boot time, trace flag, configuration
 * change, single launch cost, the launching Intent) come with it.
 */
public abstract class App {

    private final Application application;
    private final int bootTime;
    private final boolean enableBootTrace;
    private final long configurationChange;
    private final long singleLaunchCost;
    private final Intent originLaunchIntent;
    private Context appContext;

    public App(Application application, int bootTime, boolean enableBootTrace, long configurationChange, long singleLaunchCost, Intent originLaunchIntent) {
        this.application = application;
        this.bootTime = bootTime;
        this.enableBootTrace = enableBootTrace;
        this.configurationChange = configurationChange;
        this.singleLaunchCost = singleLaunchCost;
        this.originLaunchIntent = originLaunchIntent;
    }

    /**
     * The Application's base context is attached; until then getAppContext() is null.
     */
    public void onBaseContextAttached(Context context) {
        appContext = context;
    }

    public void onCreate() {
        appContext = application.getApplicationContext();
    }

    public Application getApplication() {
        return application;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * The reporters the patch loader reports its results through.
     */
    protected HotfixReporter getHelloTinkerReporters() {
        return new HotfixReporter();
    }
}
