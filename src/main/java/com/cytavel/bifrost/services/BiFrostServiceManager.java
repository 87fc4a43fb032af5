package com.cytavel.bifrost.services;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The mini-program container's services. The home page is the page that mini-programs kept alive
 * return to.
 */
public class BiFrostServiceManager {
    private static WeakReference<Activity> keepAliveHost = new WeakReference<>(null);

    /**
     * Makes the activity the host that kept-alive mini-programs return to.
     */
    public static void initKeepAlive(Activity activity) {
        keepAliveHost = new WeakReference<>(activity);
    }
}
