package com.cytavel.h5offline;

import android.content.Context;

/**
 * Holds the application context that the offline package code reads files, assets and settings
 * through.
 */
public class OfflineContextHolder {

    private static Context context;

    public static void init(Context context) {
        OfflineContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
