// Stand-in for RongCloud's usage statistics (io.rong.imlib.statistics), not served: keeps what it was set up with; no statistics server can be reached here, so nothing is sent.
package io.rong.imlib.statistics;

import android.content.Context;
import android.util.Log;

public class Statistics {

    private static final Statistics INSTANCE = new Statistics();

    private String serverUrl;
    private String appKey;
    private String deviceId;

    public static Statistics sharedInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return appKey != null;
    }

    public synchronized void init(Context context, String serverUrl, String appKey, String deviceId) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.deviceId = deviceId;
        Log.i("Statistics", "statistics set up for " + appKey + " on " + serverUrl + ", device " + deviceId);
    }
}
