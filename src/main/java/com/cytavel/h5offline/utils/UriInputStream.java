/*
 * Gives a lazily fetched network body as an InputStream. No request happens at construction; the
 * first read runs a synchronous GET through OfflineManager's shared client, and later reads and
 * close go to that response body.
 */
package com.cytavel.h5offline.utils;

import android.net.Uri;

import com.cytavel.h5offline.OfflineManager;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The body of a GET of the URL through the offline client (and its cache), fetched when first read.
 */
public class UriInputStream extends InputStream {

    private final Uri uri;
    private InputStream body;

    public UriInputStream(Uri uri) {
        this.uri = uri;
    }

    private InputStream body() throws IOException {
        // Blocks the calling thread on the first read; later reads reuse the stored body.
        if (body == null) {
            Response response = OfflineManager.getHttpClient()
                    .newCall(new Request.Builder().url(uri.toString()).build()).execute();
            if (!response.isSuccessful()) {
                // A non-2xx response is closed before throwing so its connection is released; the
                // body stays null and the next read tries the request again.
                response.close();
                throw new IOException("HTTP " + response.code() + " " + uri);
            }
            // From here this stream owns the response body, and close releases it.
            body = response.body().byteStream();
        }
        return body;
    }

    @Override
    public int read() throws IOException {
        return body().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return body().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Closing before any read makes no request.
        if (body != null) body.close();
    }
}
