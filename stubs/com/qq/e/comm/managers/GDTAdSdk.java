// Stand-in for Tencent's GDT (YLH) ad SDK entry, an ad network that can't be reached here: the SDK starts once it has an app id, and its ads come from the inventory the run supplies (supply).
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GDTAdSdk {

    private static final Map<String, String> INVENTORY = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String appId;
    private static volatile int startCount;

    private GDTAdSdk() {
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    /** Starts the SDK set up by initWithoutStart; the answer comes on the main thread. */
    public static void start(OnStartListener listener) {
        MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onStartFailed(new IllegalStateException("appId missing"));
            } else {
                startCount++;
                listener.onStartSuccess();
            }
        });
    }

    /** How many times the SDK was started in this process. */
    public static int getStartCount() {
        return startCount;
    }

    /** The run supplies an ad for the placement id: its creative is the given title. */
    public static void supply(String posId, String title) {
        INVENTORY.put(posId, title);
    }

    /** The supplied ad's title for the placement, null when none. */
    public static String supplied(String posId) {
        return INVENTORY.get(posId);
    }

    /** Takes the supplied ads back. */
    public static void clearSupply() {
        INVENTORY.clear();
    }
}
