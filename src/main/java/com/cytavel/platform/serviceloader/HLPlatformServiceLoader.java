package com.cytavel.platform.serviceloader;

import android.content.Context;

/**
 * Loads the platform's services. With lazy loading on, each service is created by the router
 * when it is first asked for, so nothing is created here.
 */
public final class HLPlatformServiceLoader {

    private static volatile Context appContext;
    private static volatile boolean lazy;

    private HLPlatformServiceLoader() {
    }

    public static void initialize(Context context, boolean lazyLoad) {
        appContext = context.getApplicationContext();
        lazy = lazyLoad;
    }
}
