/*
 * Holds immutable settings for the H5 offline package, created only through Builder. The setters
 * store values and return the builder for chaining. build() rejects a missing appId or event
 * tracker, fills in configUrl when none is set, and hands the builder to the private constructor,
 * which copies each field into a final field. Unset options keep their builder defaults:
 * forceUpdate false, a 30 MiB cache, env PRO, network type ALL and autoUpdate false.
 */
package com.cytavel.h5offline;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class OfflineConfig {

    public final boolean forceUpdate;
    public final OkHttpClient httpClient;
    public final long cacheSize;
    public final Env env;
    public final String appId;
    public final NetworkType networkType;
    public final boolean autoUpdate;
    public final String configUrl;
    /**
     * This field is package-private, unlike the other public fields. Code outside the package
     * reads it through getEventTracker.
     */
    final IEventTracker eventTracker;

    /**
     * Only Builder.build reaches this constructor, and only after appId and eventTracker have
     * passed its checks.
     */
    private OfflineConfig(Builder builder) {
        forceUpdate = builder.forceUpdate;
        httpClient = builder.httpClient;
        cacheSize = builder.cacheSize;
        env = builder.env;
        appId = builder.appId;
        networkType = builder.networkType;
        autoUpdate = builder.autoUpdate;
        configUrl = builder.configUrl;
        eventTracker = builder.eventTracker;
    }

    public IEventTracker getEventTracker() {
        return eventTracker;
    }

    public static class Builder {

        private boolean forceUpdate = false;

        private OkHttpClient httpClient;

        /**
         * 30 * 1024 * 1024 = 31,457,280 bytes. The int product stays far below Integer.MAX_VALUE
         * before it is widened to long.
         */
        private static final long DEFAULT_CACHE_SIZE = 30 * 1024 * 1024;

        private long cacheSize = DEFAULT_CACHE_SIZE;

        /**
         * PRO is the default when setEnv is never called.
         */
        private Env env = Env.PRO;

        private String appId;

        private com.cytavel.h5offline.OfflineConfig.NetworkType networkType = com.cytavel.h5offline.OfflineConfig.NetworkType.ALL;

        private boolean autoUpdate;

        private String configUrl;

        private IEventTracker eventTracker;

        /**
         * 强制更新离线包
         */
        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        /**
         * 使用业务方http okHttpClient
         */
        private Builder setHttpClient(OkHttpClient okHttpClient) {
            this.httpClient = okHttpClient;
            return this;
        }

        /**
         * 缓存大小设置
         */
        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setEnv(Env env) {
            this.env = env;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Writes the same field as setAppId, so whichever of the two is called last decides the
         * value.
         */
        public Builder setAppIdOverride(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 是否支持自动更新
         */
        public Builder setAutoUpdate(boolean autoUpdate) {
            this.autoUpdate = autoUpdate;
            return this;
        }


        /**
         * 是否仅在Wifi环境下更新，默认不限制
         */
        private Builder setNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * 配置拉取URL
         */
        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setEventTracker(IEventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public OfflineConfig build() {
            // TextUtils.isEmpty treats null and "" alike, so both throw here.
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("离线包appId不能为空");
            }
            // A tracker is mandatory, since OfflineConfig offers no fallback for it.
            if (eventTracker == null) {
                throw new RuntimeException("EventTracker不能为空");
            }
            // A configUrl that was explicitly set and is non-empty is kept. Otherwise the gateway
            // URL is filled in, and both env branches assign the same address.
            if (TextUtils.isEmpty(configUrl)) {//默认生产地址
                if (env == Env.PRO) {
                    configUrl = "https://mobileconfig-gateway.corp.example/api";
                } else {
                    configUrl = "https://mobileconfig-gateway.corp.example/api";
                }
            }
            // build() writes the filled-in configUrl back into the builder. A second build() from
            // the same builder therefore sees it as already set.
            return new OfflineConfig(this);
        }
    }

    public enum NetworkType {
        /**
         * 仅WiFi连接自动更新
         */
        WIFI,
        /**
         * 不限制
         */
        ALL,
    }

    /**
     * Listed order: DEV, FAT, UAT, PT, PRO. The builder defaults to PRO.
     */
    public enum Env {
        /**
         * dev环境
         */
        DEV,
        /**
         * fat环境
         */
        FAT,
        /**
         * uat环境
         */
        UAT,
        PT,
        /**
         * 线上正式环境.
         */
        PRO,
    }
}
