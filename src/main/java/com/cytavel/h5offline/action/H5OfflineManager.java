package com.cytavel.h5offline.action;

/**
 * Whether H5 offline packages are used: the start turns them on with the gray switch.
 */
public final class H5OfflineManager {

    private static volatile boolean enabled;

    private H5OfflineManager() {
    }

    public static void setGrayEnable(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
