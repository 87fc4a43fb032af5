package com.cytavel.h5offline.utils;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The body handed to WebView: the source stream, closed by its reader (WebView closes a response's
 * body once it is done with it).
 */
public class ResponseInputStream extends FilterInputStream {

    public ResponseInputStream(InputStream in) {
        super(in);
    }
}
