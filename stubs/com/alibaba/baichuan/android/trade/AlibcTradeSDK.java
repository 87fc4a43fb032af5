// Stands in for Alibaba Baichuan's trade SDK (not served): its start; no Taobao client is reached.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static volatile boolean initialized;

    /** Starts the SDK for the application and tells the callback; a second start is told at once. */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (application == null) {
            if (callback != null) callback.onFailure(-1, "application is null");
            return;
        }
        initialized = true;
        if (callback != null) callback.onSuccess();
    }
}
