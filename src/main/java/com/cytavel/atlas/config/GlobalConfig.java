package com.cytavel.atlas.config;

/**
 * App-wide constants.
 */
public class GlobalConfig {
    /**
     * The permission the app's own broadcasts are sent with, so only the app receives them.
     */
    public static final String APP_INNER_BROADCAST_PERMISSION = "com.cytavel.permission.INNER_RECEIVER";
    /**
     * The permission broadcasts of the TCP channel's messages are sent with.
     */
    public static final String TCP_BROADCAST_PERMISSION = "com.cytavel.permission.TCP_RECEIVER";
}
