package com.cytavel.h5offline.utils;

/**
 * On while the offline events are logged (OfflineConfig autoUpdate).
 */
public class OfflineDebug {

    public static volatile boolean enabled;
}
