package com.cytavel.h5offline.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body handed to WebView: the source stream, closed once WebView has read it all, so that a
 * page that leaves a response open does not keep its file or connection.
 */
public class ResponseInputStream extends FilterInputStream {

    public ResponseInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b == -1) close();
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n == -1) close();
        return n;
    }
}
