package com.cytavel.h5offline.action;

/**
 * The app-wide switch of H5 offline packages, set by the app at start.
 */
public class H5OfflineManager {

    private static volatile boolean grayEnable;

    public static void setGrayEnable(boolean enable) {
        grayEnable = enable;
    }

    public static boolean isEnabled() {
        return grayEnable;
    }
}
