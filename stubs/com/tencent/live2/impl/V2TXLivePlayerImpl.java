// Stand-in for Tencent LiteAV's live player (com.tencent.live2.impl), a native player and renderer
// that can't run here. It takes the stream URL and reads the stream (http, https or file) on its
// own thread: connected once the stream opens, first frame on its first bytes, a stall (warning
// 2105 and loading) when no bytes come for a second, playing again when they come back, and error
// -8 (disconnected) when the stream can't be opened, ends or stays silent for ten seconds. It
// reports statistics every two seconds from what it read, and gives blank 640x360 frames, silent
// audio and a blank snapshot: it decodes nothing.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Session thread at a time in session, and a session's events reach the observer on the
 * main thread only while it is still the current one, so a stopped or replaced stream goes quiet.
 * Unlike the library's player, which decodes and renders RTMP, FLV and other live protocols, this
 * one only reads bytes.
 */
public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    public static final int V2TXLIVE_OK = 0;
    public static final int V2TXLIVE_ERROR_FAILED = -1;
    public static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;
    public static final int V2TXLIVE_ERROR_DISCONNECTED = -8;
    public static final int V2TXLIVE_WARNING_VIDEO_BLOCK = 2105;

    static final int WIDTH = 640;
    static final int HEIGHT = 360;
    static final int STALL_MS = 1000;
    static final int SILENCE_LIMIT_MS = 10000;
    static final int STATS_MS = 2000;
    static final int FRAME_MS = 40;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> properties = new HashMap<>();
    private V2TXLivePlayerObserver observer;
    private View renderView;
    private volatile Session session;
    private volatile boolean audioPaused;
    private volatile boolean videoPaused;
    private volatile boolean observeVideo;
    private volatile boolean observeAudio;
    private volatile V2TXLiveDef.V2TXLiveBufferType frameBufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteArray;
    private volatile int volume = 100;
    private volatile int volumeIntervalMs;

    /**
     * The context is ignored.
     */
    public V2TXLivePlayerImpl(Context context) {
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    /**
     * The view is kept, but nothing is ever drawn into it, where the library renders the decoded
     * video there.
     */
    public int setRenderView(View view) {
        renderView = view;
        return V2TXLIVE_OK;
    }

    /**
     * This and setRenderFillMode only reject null; neither changes anything, as no picture is
     * drawn.
     */
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return rotation == null ? V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLIVE_OK;
    }

    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return mode == null ? V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLIVE_OK;
    }

    /** Starts reading the stream; an empty URL is refused. A running stream is stopped first. */
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        stopPlay();
        Session next = new Session(url);
        session = next;
        next.start();
        return V2TXLIVE_OK;
    }

    public int stopPlay() {
        Session current = session;
        session = null;
        if (current != null) {
            current.interrupt();
        }
        return V2TXLIVE_OK;
    }

    public int isPlaying() {
        Session current = session;
        return current != null && current.playing ? 1 : 0;
    }

    public int pauseAudio() {
        audioPaused = true;
        return V2TXLIVE_OK;
    }

    public int resumeAudio() {
        audioPaused = false;
        return V2TXLIVE_OK;
    }

    public int pauseVideo() {
        videoPaused = true;
        return V2TXLIVE_OK;
    }

    public int resumeVideo() {
        videoPaused = false;
        return V2TXLIVE_OK;
    }

    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        this.volume = volume;
        return V2TXLIVE_OK;
    }

    /**
     * Only the range is checked; the library's cache bounds are not applied, as nothing is
     * buffered.
     */
    public int setCacheParams(float minTime, float maxTime) {
        return minTime < 0 || maxTime < minTime ? V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLIVE_OK;
    }

    public int switchStream(String url) {
        return startLivePlay(url);
    }

    /** The one stream playing now, or an empty list. */
    public ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList() {
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> list = new ArrayList<>();
        Session current = session;
        if (current != null) {
            V2TXLiveDef.V2TXLiveStreamInfo info = new V2TXLiveDef.V2TXLiveStreamInfo();
            info.width = WIDTH;
            info.height = HEIGHT;
            info.url = current.url;
            list.add(info);
        }
        return list;
    }

    public int enableVolumeEvaluation(int intervalMs) {
        volumeIntervalMs = Math.max(intervalMs, 0);
        return V2TXLIVE_OK;
    }

    /** A blank frame of the stream's size, while it plays. */
    public int snapshot() {
        if (isPlaying() != 1) {
            return V2TXLIVE_ERROR_FAILED;
        }
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        main.post(() -> {
            if (observer != null) observer.onSnapshotComplete(this, image);
        });
        return V2TXLIVE_OK;
    }

    /**
     * Only I420 is accepted here; the library also delivers Texture2D frames.
     */
    public int enableObserveVideoFrame(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType) {
        if (enable && pixelFormat != V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        observeVideo = enable;
        frameBufferType = bufferType;
        return V2TXLIVE_OK;
    }

    public int enableObserveAudioFrame(boolean enable) {
        observeAudio = enable;
        return V2TXLIVE_OK;
    }

    /**
     * Accepted and ignored: no SEI message is ever delivered.
     */
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return V2TXLIVE_OK;
    }

    public void showDebugView(boolean isShow) {
    }

    /**
     * Keys and values are stored, but nothing reads them, unlike the library, which acts on the
     * properties it knows.
     */
    public int setProperty(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        properties.put(key, value);
        return V2TXLIVE_OK;
    }

    /** Runs the observer's event on the main thread, unless its session was stopped. */
    private void emit(Session from, Runnable event) {
        main.post(() -> {
            if (session == from && observer != null) event.run();
        });
    }

    private final class Session extends Thread {
        final String url;
        volatile boolean playing;
        private final Bundle extra = new Bundle();
        private long lastData = System.currentTimeMillis();
        private long stallStart;
        private long blockMs;
        private boolean stalled;

        Session(String url) {
            super("live-player");
            this.url = url;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                in = open();
            } catch (Exception e) {
                emit(this, () -> observer.onError(V2TXLivePlayerImpl.this, V2TXLIVE_ERROR_DISCONNECTED, "connect failed: " + e.getMessage(), extra));
                return;
            }
            emit(this, () -> observer.onConnected(V2TXLivePlayerImpl.this, extra));
            Thread watchdog = new Thread(this::watchStalls, "live-player-watchdog");
            watchdog.start();
            byte[] buffer = new byte[8192];
            long lastFrame = 0, lastStats = System.currentTimeMillis(), lastVolume = lastStats;
            long bytes = 0, frames = 0;
            boolean first = true;
            try {
                int read;
                while (session == this && (read = in.read(buffer)) >= 0) {
                    long now = System.currentTimeMillis();
                    if (read == 0) {
                        continue;
                    }
                    bytes += read;
                    synchronized (this) {
                        lastData = now;
                        if (stalled) {
                            stalled = false;
                            blockMs += now - stallStart;
                            emit(this, () -> observer.onVideoPlaying(V2TXLivePlayerImpl.this, false, extra));
                        }
                    }
                    if (first) {
                        first = false;
                        playing = true;
                        emit(this, () -> {
                            observer.onVideoResolutionChanged(V2TXLivePlayerImpl.this, WIDTH, HEIGHT);
                            observer.onVideoPlaying(V2TXLivePlayerImpl.this, true, extra);
                            observer.onAudioPlaying(V2TXLivePlayerImpl.this, true, extra);
                        });
                    }
                    if (now - lastFrame >= FRAME_MS) {
                        lastFrame = now;
                        frames++;
                        deliverFrames();
                    }
                    // The level reported is the setPlayoutVolume value, or 0 while audio is
                    // paused, not a level measured from the sound as the library reports it.
                    if (volumeIntervalMs > 0 && now - lastVolume >= volumeIntervalMs) {
                        lastVolume = now;
                        int level = audioPaused ? 0 : volume;
                        emit(this, () -> observer.onPlayoutVolumeUpdate(V2TXLivePlayerImpl.this, level));
                    }
                    if (now - lastStats >= STATS_MS) {
                        long blocked;
                        synchronized (this) {
                            blocked = blockMs;
                            blockMs = 0;
                        }
                        V2TXLiveDef.V2TXLivePlayerStatistics stats = statistics(bytes, frames, blocked, now - lastStats);
                        emit(this, () -> observer.onStatisticsUpdate(V2TXLivePlayerImpl.this, stats));
                        lastStats = now;
                        bytes = 0;
                        frames = 0;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                watchdog.interrupt();
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            playing = false;
            emit(this, () -> observer.onError(V2TXLivePlayerImpl.this, V2TXLIVE_ERROR_DISCONNECTED, "stream ended", extra));
        }

        /** Reports a stall once no bytes came for STALL_MS. */
        private void watchStalls() {
            try {
                while (session == this) {
                    Thread.sleep(STALL_MS / 4);
                    synchronized (this) {
                        long now = System.currentTimeMillis();
                        if (playing && !stalled && now - lastData >= STALL_MS) {
                            stalled = true;
                            stallStart = lastData;
                            emit(this, () -> {
                                observer.onWarning(V2TXLivePlayerImpl.this, V2TXLIVE_WARNING_VIDEO_BLOCK, "video stalled", extra);
                                observer.onVideoLoading(V2TXLivePlayerImpl.this, extra);
                            });
                        }
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }

        private InputStream open() throws Exception {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only http, https, file or schemeless paths open; rtmp and other live schemes fail
            // with error -8, where the library would play them.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(SILENCE_LIMIT_MS);
                connection.setReadTimeout(SILENCE_LIMIT_MS);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                return connection.getInputStream();
            }
            if ("file".equals(scheme) || scheme == null) {
                return new FileInputStream(uri.getPath());
            }
            throw new java.io.IOException("no route for " + scheme);
        }

        private void deliverFrames() {
            if (observeVideo && !videoPaused) {
                V2TXLiveDef.V2TXLiveVideoFrame frame = blankFrame();
                emit(this, () -> observer.onRenderVideoFrame(V2TXLivePlayerImpl.this, frame));
            }
            if (observeAudio && !audioPaused) {
                V2TXLiveDef.V2TXLiveAudioFrame audio = new V2TXLiveDef.V2TXLiveAudioFrame();
                audio.data = new byte[audio.sampleRate * 2 * FRAME_MS / 1000];
                audio.timestamp = System.currentTimeMillis();
                emit(this, () -> observer.onPlayoutAudioFrame(V2TXLivePlayerImpl.this, audio));
            }
        }

        /** A black I420 frame of the stream's size. */
        private V2TXLiveDef.V2TXLiveVideoFrame blankFrame() {
            V2TXLiveDef.V2TXLiveVideoFrame frame = new V2TXLiveDef.V2TXLiveVideoFrame();
            byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
            java.util.Arrays.fill(yuv, WIDTH * HEIGHT, yuv.length, (byte) 128);
            frame.pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420;
            frame.bufferType = frameBufferType;
            frame.width = WIDTH;
            frame.height = HEIGHT;
            if (frameBufferType == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer) {
                frame.buffer = java.nio.ByteBuffer.wrap(yuv);
            } else {
                frame.data = yuv;
            }
            return frame;
        }

        private V2TXLiveDef.V2TXLivePlayerStatistics statistics(long bytes, long frames, long blockMs, long periodMs) {
            V2TXLiveDef.V2TXLivePlayerStatistics stats = new V2TXLiveDef.V2TXLivePlayerStatistics();
            stats.width = WIDTH;
            stats.height = HEIGHT;
            // fps counts the FRAME_MS delivery ticks, and videoBitrate is the kbit/s of raw bytes
            // read (bytes*8 per ms), not of decoded video; for example, 500000 bytes in 2000 ms
            // gives 2000.
            stats.fps = (int) (frames * 1000 / Math.max(periodMs, 1));
            stats.videoBitrate = (int) (bytes * 8 / Math.max(periodMs, 1));
            stats.videoTotalBlockTime = (int) blockMs;
            stats.videoBlockRate = (int) (blockMs * 100 / Math.max(periodMs, 1));
            return stats;
        }
    }
}
