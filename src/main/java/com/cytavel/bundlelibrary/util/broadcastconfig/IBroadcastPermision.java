package com.cytavel.bundlelibrary.util.broadcastconfig;

/**
 * The permissions the app's broadcasts are sent with: those within the app and those of the TCP
 * channel's messages.
 */
public interface IBroadcastPermision {
    String getAppInnerBroadcastPermission();

    String getTcpBroadcastPermission();
}
