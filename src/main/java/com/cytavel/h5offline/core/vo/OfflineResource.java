package com.cytavel.h5offline.core.vo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file of an installed package that a WebView request is answered with.
 */
public class OfflineResource {

    private final File file;

    public OfflineResource(File file) {
        this.file = file;
    }

    public InputStream openStream() throws IOException {
        return new BufferedInputStream(new FileInputStream(file));
    }
}
