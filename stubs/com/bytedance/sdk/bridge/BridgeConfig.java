// Stand-in for the ByteDance JS bridge SDK (not served): the bridge's configuration and its builder.
package com.bytedance.sdk.bridge;

public final class BridgeConfig {

    public final boolean debug;
    public final String namespace;
    public final boolean enableNative;
    public final boolean extendedMode;
    public final boolean legacyMode;

    private BridgeConfig(BridgeConfigBuilder builder) {
        debug = builder.debug;
        namespace = builder.namespace;
        enableNative = builder.enableNative;
        extendedMode = builder.extendedMode;
        legacyMode = builder.legacyMode;
    }

    public static final class BridgeConfigBuilder {
        private boolean debug;
        private String namespace;
        private boolean enableNative;
        private boolean extendedMode;
        private boolean legacyMode;

        public BridgeConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BridgeConfigBuilder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public BridgeConfigBuilder setEnableNative(boolean enableNative) {
            this.enableNative = enableNative;
            return this;
        }

        public BridgeConfigBuilder setExtendedMode(boolean extendedMode) {
            this.extendedMode = extendedMode;
            return this;
        }

        public BridgeConfigBuilder setLegacyMode(boolean legacyMode) {
            this.legacyMode = legacyMode;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}
