package com.cytavel.h5offline;

import okhttp3.OkHttpClient;

/**
 * Settings of package downloads.
 */
public class OfflineDownloadConfig {

    /**
     * Packages are downloaded with the client that OfflineManager.init built.
     */
    public static OkHttpClient getDownloadClient() {
        return OfflineManager.getHttpClient();
    }
}
