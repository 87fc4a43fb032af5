// Stand-in for Pangle's (CSJ) ad SDK entry, an ad network that can't be reached here: the SDK starts once it has an app id, and its ads come from the inventory the run supplies (supply).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TTAdSdk {

    static final Map<String, String> INVENTORY = new ConcurrentHashMap<>();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile TTAdConfig config;
    private static volatile boolean started;
    private static volatile int startCount;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Starts the SDK set up by init; the answer comes on the main thread. */
    public static void start(Callback callback) {
        MAIN.post(() -> {
            if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
                callback.fail(4000, "appId missing");
            } else {
                started = true;
                startCount++;
                callback.success();
            }
        });
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        init(context, adConfig);
        start(new Callback() {
            @Override
            public void success() {
                callback.success();
            }

            @Override
            public void fail(int code, String msg) {
                callback.fail(code, msg);
            }
        });
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config != null) config.setData(adConfig.getData());
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static boolean isInitSuccess() {
        return started;
    }

    /** How many times the SDK was started in this process. */
    public static int getStartCount() {
        return startCount;
    }

    /** The config the SDK was last set up with. */
    public static TTAdConfig getConfig() {
        return config;
    }

    /** The run supplies an ad for the code id: its creative is the given title. */
    public static void supply(String codeId, String title) {
        INVENTORY.put(codeId, title);
    }

    /** Takes the supplied ads back. */
    public static void clearSupply() {
        INVENTORY.clear();
    }
}
