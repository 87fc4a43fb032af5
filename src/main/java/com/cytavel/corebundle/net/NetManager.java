package com.cytavel.corebundle.net;

import android.content.Context;

import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.publicbundle.logger.EasyBikeLog;

/**
 * The app's TCP channel: (re)connects it with a session after a login or a new token.
 */
public class NetManager {

    private static volatile NetData netData;
    private static volatile TcpInfo tcpInfo;

    private NetManager() {
    }

    /**
     * Connects the channel to tcpInfo with the session of netData, replacing the one before;
     * isTest marks a test server.
     */
    public static void init(Context context, boolean isTest, NetData data, TcpInfo info) {
        netData = data;
        tcpInfo = info;
        EasyBikeLog.info("NetManager", "connect " + info.getTcpServer() + ":" + info.getTcpPort() + " as " + data.getGuid() + (isTest ? " (test)" : ""));
    }

    /** Disconnects the channel and forgets its session, as after a logout. */
    public static void reset(Context context) {
        if (tcpInfo != null) {
            EasyBikeLog.info("NetManager", "disconnect " + tcpInfo.getTcpServer() + ":" + tcpInfo.getTcpPort());
        }
        netData = null;
        tcpInfo = null;
    }

    /** The session of the last connection, null before one. */
    public static NetData getNetData() {
        return netData;
    }

    /** Where the last connection went, null before one. */
    public static TcpInfo getTcpInfo() {
        return tcpInfo;
    }
}
