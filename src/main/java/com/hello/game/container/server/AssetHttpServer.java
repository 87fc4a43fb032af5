/*
 * Runs a NanoHTTPD server on the given port that answers the root path with the app's bundled
 * index.html asset as HTML and every other path with a plain-text 404. The asset is reread on each
 * request, and the request method is not checked.
 */
package com.hello.game.container.server;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

public class AssetHttpServer extends NanoHTTPD {

    private Context  context;

    public AssetHttpServer(Context context,int port) {
        super(port);
        this.context=context;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        session.getMethod();

        switch (uri) {
            case "/":
                return newFixedLengthResponse(Response.Status.OK, "text/html", readIndexHtml());
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404: file not found");
        }

    }

    private String readIndexHtml() {
        // Android获取一个用于打开 Asset 中的文件的 InputStream对象
        try (InputStream is = context.getAssets().open("index.html")){
            // available() is taken as the full asset length, and the loop reads until that many
            // bytes arrive or the stream ends; the bytes are then decoded with the platform
            // default charset.
            int len = is.available();
            byte[] buffer = new byte[len];
            int off = 0;
            while (off < len) {
                int n = is.read(buffer, off, len - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(buffer, 0, off);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or unreadable asset gives an empty 200 page, not a 404.
        return "";
    }

}
