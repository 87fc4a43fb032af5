package com.cytavel.h5offline;

/**
 * The image switches of offline pages. The host replaces current with the values of its settings;
 * until then WebP rewriting and image optimizing are off.
 */
public class OfflineEnv {

    public static volatile OfflineEnv current = new OfflineEnv(false, false, "");

    private final boolean webpEnabled;
    private final boolean imageOptimizeEnabled;
    private final String webpConfigJson;

    public OfflineEnv(boolean webpEnabled, boolean imageOptimizeEnabled, String webpConfigJson) {
        this.webpEnabled = webpEnabled;
        this.imageOptimizeEnabled = imageOptimizeEnabled;
        this.webpConfigJson = webpConfigJson;
    }

    public boolean isWebpEnabled() {
        return webpEnabled;
    }

    public boolean isImageOptimizeEnabled() {
        return imageOptimizeEnabled;
    }

    /**
     * JSON of a WebpConfigModel: the image types and domains to rewrite and the CDN parameter.
     */
    public String getWebpConfigJson() {
        return webpConfigJson;
    }
}
