/*
 * Streams an HTTP GET body into a file on OkHttp's background threads and reports progress,
 * success or failure to a Callback. download validates the URL and enqueues the call. onResponse
 * hands the response to save, which checks the status, writes the body in 8 KB chunks and reports
 * percent progress. onSuccess fires only after the file is complete and the response is closed.
 */
package com.cytavel.h5offline.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file in the background and reports to the callback on OkHttp's thread.
 */
public class FileDownloader {

    private final OkHttpClient client;

    public FileDownloader(OkHttpClient client) {
        this.client = client;
    }

    public void download(String url, String filePath, Callback callback) {
        Request request;
        try {
            // OkHttp's builder rejects a malformed URL with IllegalArgumentException, which is
            // reported at once on the caller's thread before anything is enqueued.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailed(url, e);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, new File(filePath), callback);
                } catch (IOException e) {
                    callback.onFailed(url, e);
                    return;
                } finally {
                    response.close();
                }
                // Reached only when save returned normally, since the catch returns early.
                callback.onSuccess(url);
            }
        });
    }

    private static void save(Response response, File file, Callback callback) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        long total = body.contentLength();
        file.getParentFile().mkdirs();
        InputStream in = body.byteStream();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Example: a total of 200 with 50 bytes written gives 25. An unknown length is
                    // -1, so no progress is sent.
                    callback.onProgress((int) (done * 100 / total));
                }
            }
            // Closing here lets a failed flush surface as IOException; closeQuietly covers the
            // paths that throw before this line.
            out.close();
        } finally {
            FileUtils2.closeQuietly(out);
        }
    }

    public interface Callback {
        void onSuccess(String url);

        void onFailed(String url, Throwable e);

        void onProgress(int progress);
    }
}
