package com.cytavel.h5offline.core.vo;

import android.net.Uri;

import java.io.File;

/**
 * A URL and, when an installed package holds it, that package and its file.
 */
public class OfflineRequest {

    private final Uri uri;
    private final OfflinePackage offlinePackage;
    private final File file;

    public OfflineRequest(Uri uri, OfflinePackage offlinePackage, File file) {
        this.uri = uri;
        this.offlinePackage = offlinePackage;
        this.file = file;
    }

    public boolean isMatched() {
        return offlinePackage != null;
    }

    public OfflinePackage getOfflinePackage() {
        return offlinePackage;
    }

    public File getFile() {
        return file;
    }
}
