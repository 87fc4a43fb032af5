// Stand-in for Tencent's GDT (YLH) server-side verification options, an ad network that can't be reached here.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private String customData;

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
