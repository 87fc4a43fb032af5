package com.cytavel.bifrost.services;

import android.app.Activity;

import com.pet.business.hybrid.PetWebActivity;

import java.lang.ref.WeakReference;

/**
 * The mini-program container's services. The home page is the page that mini-programs kept alive
 * return to.
 */
public class BiFrostServiceManager {
    private static final BiFrostServiceManager SERVICE = new BiFrostServiceManager();
    private static WeakReference<Activity> keepAliveHost = new WeakReference<>(null);

    /**
     * Makes the activity the host that kept-alive mini-programs return to.
     */
    public static void initKeepAlive(Activity activity) {
        keepAliveHost = new WeakReference<>(activity);
    }

    /** The container's page-opening service. */
    public static BiFrostServiceManager getBiFrostService() {
        return SERVICE;
    }

    /** Opens the H5 page at url in the app's web page. */
    public void startHelloH5Url(Activity activity, String url) {
        PetWebActivity.Companion.start(activity, url, "");
    }
}
