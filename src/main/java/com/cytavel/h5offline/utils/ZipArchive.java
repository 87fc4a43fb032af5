/*
 * Opens a package zip bundled in the app's assets by its asset URL and holds the stream for
 * callers. The stream is opened once in open and handed out by getInputStream, so the caller must
 * close it.
 */
package com.cytavel.h5offline.utils;

import com.cytavel.h5offline.OfflineContextHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * A package zip shipped in the app's assets, named by its file:///android_asset/ URL.
 */
public class ZipArchive {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final InputStream inputStream;

    private ZipArchive(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public static ZipArchive open(String url) throws IOException {
        if (!url.startsWith(ASSET_PREFIX)) {
            throw new IOException("not an asset URL: " + url);
        }
        return new ZipArchive(OfflineContextHolder.getContext().getAssets().open(url.substring(ASSET_PREFIX.length())));
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
