// Stand-in for Tencent LiteAV's live pusher (com.tencent.live2.impl): camera, microphone, encoder
// and RTMP/RTC push, a native SDK and devices that can't run here. It takes the push URL and opens
// a TCP connection to its host (rtmp 1935, http 80, https 443 unless the URL names a port) on its
// own thread: connecting, then connected once the socket opens, and while the camera is on it
// sends blank frames and reports statistics every two seconds from what it sent. A lost connection
// is tried once more (reconnecting), then reported disconnected with error -8. The preview is
// blank (the render view is painted black), a snapshot is a blank bitmap, and a mix config is kept
// only in RTC mode, as the SDK mixes only there.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class V2TXLivePusherImpl extends V2TXLivePusher {
    public static final int V2TXLIVE_OK = 0;
    public static final int V2TXLIVE_ERROR_FAILED = -1;
    public static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;
    public static final int V2TXLIVE_ERROR_NOT_SUPPORTED = -4;
    public static final int V2TXLIVE_ERROR_DISCONNECTED = -8;

    static final int WIDTH = 720;
    static final int HEIGHT = 1280;
    static final int FRAME_MS = 66;
    static final int FRAME_BYTES = 1024;
    static final int STATS_MS = 2000;
    static final int CONNECT_TIMEOUT_MS = 5000;
    static final int RETRY_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mode;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private V2TXLivePusherObserver observer;
    private View renderView;
    private volatile boolean cameraOn;
    private volatile boolean frontCamera;
    private volatile boolean microphoneOn;
    private volatile Session session;
    private V2TXLiveDef.V2TXLiveTranscodingConfig mixConfig;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(View view) {
        renderView = view;
        paintPreview();
        return V2TXLIVE_OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        cameraOn = true;
        paintPreview();
        return V2TXLIVE_OK;
    }

    @Override
    public int stopCamera() {
        cameraOn = false;
        return V2TXLIVE_OK;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return V2TXLIVE_OK;
    }

    @Override
    public int stopMicrophone() {
        microphoneOn = false;
        return V2TXLIVE_OK;
    }

    /** Starts pushing to the URL; an empty URL or one without a host is refused. */
    @Override
    public int startPush(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Uri.parse(url).getHost())) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        stopPush();
        Session next = new Session(url);
        session = next;
        next.start();
        return V2TXLIVE_OK;
    }

    @Override
    public int stopPush() {
        Session current = session;
        session = null;
        if (current != null) {
            current.close();
        }
        return V2TXLIVE_OK;
    }

    /** 1 from startPush until stopPush, as the SDK answers. */
    @Override
    public int isPushing() {
        return session != null ? 1 : 0;
    }

    /** A blank frame of the preview's size, while the camera is on. */
    @Override
    public int snapshot() {
        if (!cameraOn) {
            return V2TXLIVE_ERROR_FAILED;
        }
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        main.post(() -> {
            if (observer != null) observer.onSnapshotComplete(image);
        });
        return V2TXLIVE_OK;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** Keeps the mix (null clears it); mixing exists only in RTC mode and needs a stream to mix. */
    @Override
    public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) {
        if (mode != V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC) {
            return V2TXLIVE_ERROR_NOT_SUPPORTED;
        }
        if (config != null && (config.mixStreams == null || config.mixStreams.isEmpty())) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        mixConfig = config;
        return V2TXLIVE_OK;
    }

    @Override
    public void release() {
        stopPush();
        cameraOn = false;
        microphoneOn = false;
        observer = null;
        renderView = null;
    }

    private void paintPreview() {
        if (cameraOn && renderView != null) {
            renderView.setBackgroundColor(Color.BLACK);
        }
    }

    /** Runs the observer's event on the main thread, unless its session was stopped. */
    private void emit(Session from, EventCall event) {
        main.post(() -> {
            V2TXLivePusherObserver target = observer;
            if (session == from && target != null) event.run(target);
        });
    }

    private interface EventCall {
        void run(V2TXLivePusherObserver observer);
    }

    private final class Session extends Thread {
        final String url;
        private final Bundle extra = new Bundle();
        private volatile Socket socket;

        Session(String url) {
            super("live-pusher");
            this.url = url;
        }

        void close() {
            interrupt();
            Socket current = socket;
            if (current != null) {
                try {
                    current.close();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void run() {
            emit(this, o -> o.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting", extra));
            boolean retried = false;
            while (session == this) {
                try {
                    socket = connect();
                    emit(this, o -> o.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected", extra));
                    retried = false;
                    push(socket.getOutputStream());
                } catch (Exception e) {
                    if (session != this) {
                        return;
                    }
                    if (retried) {
                        emit(this, o -> {
                            o.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "disconnected", extra);
                            o.onError(V2TXLIVE_ERROR_DISCONNECTED, "push failed: " + e.getMessage(), extra);
                        });
                        return;
                    }
                    retried = true;
                    emit(this, o -> o.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting, "reconnecting", extra));
                    try {
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }

        private Socket connect() throws Exception {
            Uri uri = Uri.parse(url);
            int port = uri.getPort();
            if (port < 0) {
                port = "https".equals(uri.getScheme()) ? 443 : "http".equals(uri.getScheme()) ? 80 : 1935;
            }
            Socket next = new Socket();
            next.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            return next;
        }

        /** Sends a blank frame each frame time while the camera is on; returns only by an exception. */
        private void push(OutputStream out) throws Exception {
            byte[] blank = new byte[FRAME_BYTES];
            long lastStats = System.currentTimeMillis();
            long bytes = 0, frames = 0;
            while (session == this) {
                if (cameraOn) {
                    out.write(blank);
                    out.flush();
                    bytes += blank.length;
                    frames++;
                }
                Thread.sleep(FRAME_MS);
                long now = System.currentTimeMillis();
                if (now - lastStats >= STATS_MS) {
                    V2TXLiveDef.V2TXLivePusherStatistics stats = new V2TXLiveDef.V2TXLivePusherStatistics();
                    stats.width = WIDTH;
                    stats.height = HEIGHT;
                    stats.fps = (int) (frames * 1000 / (now - lastStats));
                    stats.videoBitrate = (int) (bytes * 8 / (now - lastStats));
                    emit(this, o -> o.onStatisticsUpdate(stats));
                    lastStats = now;
                    bytes = 0;
                    frames = 0;
                }
            }
            throw new InterruptedException("stopped");
        }
    }
}
