/*
 * Drives a native live-stream player from Java by moving surface, URL and stop requests onto one
 * worker HandlerThread. On that thread the native object is initialised, then prepared and played
 * once both a URL and a surface exist. State codes and payloads arriving through
 * onMediaPlayStateFromJni become listener events: connection, first frame and snapshot events are
 * posted to the main thread, while errors and raw frames are delivered on the calling thread. PCM
 * audio goes through createTrack and playTrack into an AudioTrack written on the worker thread.
 * Stopping is delayed by one second and can be cancelled by a new start; onDestroy ends the worker
 * thread after a final stop.
 */
package com.hello.pet.media.live.custom.hello;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hello.pet.media.PetMediaManager;
import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLiveInitializer;
import com.hello.pet.media.live.PetMediaLiveListener;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.inter.IPetMediaLiveViewCallback;
import com.hello.pet.media.live.widget.PetMediaLiveVideoView;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.util.ArrayList;

public class HelloMediaLivePlayer extends PetMediaLivePlayer implements IPetMediaLiveViewCallback {

    /**
     * Implemented natively; init is only reached through initNativeObj, which always passes
     * protocolType 2.
     */
    private native void init(int protocolType, boolean isRenderFrame);
    public native void prepare(String filePath);
    public native void stopPlayVideo();
    public native void nativeSnapshot();
    public native void nativePauseVideo();
    public native void playVideo();
    public native long renderCreate(Surface surface);
    private native void renderDestroy(long ptr);

    /**
     * Java code only compares this with 0 or resets it to 0 in goStopPlay, and initNativeObj skips
     * init while it is non-zero.
     */
    private volatile long mObjPtr = 0;
    private volatile long mRenderObjPtr = 0;
    private Context context;

    private Boolean isPrepared = false;
    /**
     * Connection, first-frame and snapshot callbacks are posted here so listeners receive them on
     * the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent by stopPlay with a 1000 ms delay, cancelled by startLivePlay and handled by
     * PlayerHandler.
     */
    private static final int MSG_REQUEST_CLOSE = 99;

    /**
     * Serialises playback work on one thread; onDestroy's task sets it to null, after which
     * playTrack stops posting.
     */
    private Handler workHandler;
    private HandlerThread handlerThread;

    /**
     * Kept even when no track exists, so a track created later by createTrack starts paused if
     * pauseAudio came first.
     */
    private boolean isAudioPaused = false;
    private volatile AudioTrack audioTrack;
    private String playerName = "";
    private int audioBuffersize;
    /**
     * Sent with connect, playing, loading and error events; carries the "liveType" entry set in
     * the constructor.
     */
    private Bundle extraData = new Bundle();
    private PetMediaLiveListener petMediaLivePlayerObserver;

    /**
     * Starts the worker thread at construction; the thread lives until onDestroy's posted task
     * quits it.
     */
    public HelloMediaLivePlayer(Context context) {
        this.context = context;
        PetMediaLiveInitializer.INSTANCE.init(context);
        Log.d("pet", "HelloMediaLivePlayer New --- init = " + this + ", ptr = " + mObjPtr);

        extraData.putString("liveType", "cynoRex");

        handlerThread = new HandlerThread("petliveplayer");
        handlerThread.start();
        workHandler = new PlayerHandler(handlerThread.getLooper());
    }

    public void startPlay(String url) {

    }

    /**
     * Creates a track only while none exists, so later calls with other parameters are ignored
     * until goStopPlay clears the field. For example, channels 6 matches neither branch, and
     * channelConfig falls back to mono.
     */
    public void createTrack(int sampleRate, int channels) {
        if (audioTrack == null) {
            int channelConfig = 0;
            if (channels == 1) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            } else if (channels == 2) {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }
            if (channelConfig == 0) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            }
            // Uses the platform minimum buffer for 16-bit PCM at this rate and layout as the
            // streaming track's buffer size.
            audioBuffersize = AudioTrack.getMinBufferSize(sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);

            audioTrack = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    audioBuffersize,
                    AudioTrack.MODE_STREAM);

            // Start-up errors are swallowed so track creation never throws to the caller.
            try {
                if (isAudioPaused) {
                    audioTrack.pause();
                } else {
                    audioTrack.play();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The volatile field is read once into a local so a concurrent goStopPlay cannot null it
     * between the check and the write. Data is written only while the track is PLAYING, so buffers
     * arriving while paused are dropped, not queued. The array is captured without a copy, so it
     * must stay unchanged until the task runs.
     */
    public void playTrack(final byte[] buffer, final int length) {
        Handler handler = workHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AudioTrack track = audioTrack;
                    if (track != null) {
                        if (track.getPlayState() == android.media.AudioTrack.PLAYSTATE_PLAYING) {
                            track.write(buffer, 0, length);
                        }
                    }
                }
            });
        }
    }

    /**
     * Set on the worker thread but cleared at once on the caller's thread in onSurfaceDestroy, so
     * doPlayUrl and getRenderWindow see a destroyed surface without waiting for the queue.
     */
    private volatile SurfaceHolder mSurfaceHolder;

    @Override
    public void onSurfaceReady(final SurfaceHolder holder, SurfaceView surfaceView) {

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("live", playerName + ": onSurfaceReady = " + mObjPtr + ", surface = " + holder.getSurface());
                mSurfaceHolder = holder;
                nativeWindowPtr = 0;
                initNativeObj();
                doPlayUrl();
                isFirstVideoPlay = true;
            }
        });

    }

    @Override
    public void onSurfaceDestroy(final SurfaceHolder holder) {
        mSurfaceHolder = null;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                EasyBikeLog.debug(playerName, playerName + ": onSurfaceDestroy = " + mObjPtr + ", surface = " + holder.getSurface());
                stopPlay();
                isFirstVideoPlay = true;
            }
        });
    }

    /**
     * Needs both a URL and a surface, so whichever of startLivePlay or onSurfaceReady arrives
     * second triggers prepare and playVideo. A start with no surface does nothing until the
     * surface is ready.
     */
    private void doPlayUrl() {
        EasyBikeLog.debug("live", playerName + ", do play url = " + playUrl);
        if (!TextUtils.isEmpty(playUrl) && mSurfaceHolder != null) {
            isPrepared.booleanValue();
            isPrepared = true;
            prepare(playUrl);
            playVideo();
        }
    }

    @Override
    public void setObserver(PetMediaLiveListener listener) {
        petMediaLivePlayerObserver = listener;
    }

    @Override
    public int setRenderView(PetMediaLiveVideoView view) {
        view.initRenderView(context, PetMediaLivePlayerType.Hello);
        view.setCallback(this);
        return 0;
    }

    @Override
    public int setRenderView(SurfaceView view) {
        return 0;
    }

    @Override
    public int setRenderView(TextureView view) {
        return 0;
    }

    @Override
    public int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode mode) {
        return 0;
    }

    @Override
    public int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation) {
        return 0;
    }

    private String playUrl;
    private long startPlayTime = 0;

    @Override
    public int startLivePlay(final String url) {
        Log.d("live", playerName + ": startLivePlay = " + url + ", " + mObjPtr);
        startPlayTime = System.currentTimeMillis();
        if (workHandler.hasMessages(MSG_REQUEST_CLOSE)) {
            workHandler.removeMessages(MSG_REQUEST_CLOSE);
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // A different URL forces a full stop first; the same URL skips the stop and
                // prepares again.
                if (!TextUtils.isEmpty(playUrl) && !playUrl.equals(url)) {
                    //need stop first
                    goStopPlay();
                }
                playUrl = url;
                initNativeObj();
                doPlayUrl();
                // The observation flags are applied again because initNativeObj may have just
                // created a fresh native object.
                enableVideoFrame(enableVideoFrame);
                enableAudioFrame(enableAudioFrame);
                isFirstVideoPlay = true;
            }
        });
        return 0;
    }

    /**
     * The field is nulled before stopping so playTrack tasks see no track. Resetting mObjPtr lets
     * the next initNativeObj call init again, and isFirstVideoPlay lets the next session report
     * its first frame.
     */
    private void goStopPlay() {
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            try {
                track.stop();
            } catch (Exception e) {
            }
            track.release();
        }
        stopPlayVideo();
        mObjPtr = 0;
        isFirstVideoPlay = true;
    }

    private void initNativeObj() {
        if (mObjPtr == 0) {
            int protocolType = 2;
            // isRenderFrame is true unless PetMediaManager reports the YUV self model.
            init(protocolType, !PetMediaManager.INSTANCE.isLiveYuvSelfModel());
        }
    }

    @Override
    public int stopPlay() {
        Log.d("live", playerName + ": request stopPlay, ptr = " + mObjPtr);

        workHandler.sendEmptyMessageDelayed(MSG_REQUEST_CLOSE, 1000);

        return 0;
    }

    @Override
    public int pauseAudio() {
        try {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        } catch (Exception e) {}
        isAudioPaused = true;
        return 0;
    }

    @Override
    public int resumeAudio() {
        try {
            if (audioTrack != null) {
                audioTrack.play();
            }
        } catch (Exception e) {}
        isAudioPaused = false;
        return 0;
    }

    @Override
    public int pauseVideo() {
        EasyBikeLog.debug("live", "pauseVideo");
        return 0;
    }

    @Override
    public int resumeVideo() {
        EasyBikeLog.debug("live", "resumeVideo");
        return 0;
    }

    @Override
    public int snapshot() {
        nativeSnapshot();
        return 0;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return 0;
    }

    @Override
    public int isPlaying() {
        return 0;
    }

    @Override
    public void showDebugView(boolean isShow) {

    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return 0;
    }

    /**
     * Cached so startLivePlay can reapply them after the native object is re-initialised.
     */
    private boolean enableVideoFrame = false;
    private boolean enableAudioFrame = false;

    private native void enableVideoFrame(boolean enable);

    @Override
    public int enableObserveVideoFrame(boolean enable, PetMediaLiveDef.PetLivePixelFormat format, PetMediaLiveDef.PetLiveBufferType type) {
        enableVideoFrame = enable;
        enableVideoFrame(enableVideoFrame);
        return 0;
    }

    private native void enableAudioFrame(boolean enable);

    @Override
    public int enableObserveAudioFrame(boolean enable) {
        enableAudioFrame = enable;
        enableAudioFrame(enableAudioFrame);
        return 0;
    }

    @Override
    public String getProductor() {
        return "hello";
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        return 0;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payLoad) {
        return 0;
    }

    @Override
    public ArrayList<PetMediaLiveDef.PetLiveVersion> getStreamList() {
        return null;
    }

    @Override
    public int switchStream(String streamId) {
        return 0;
    }

    @Override
    public int setProperty(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (key.equals("playerName")) {
                playerName = value.toString();
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Runs behind queued work. Quitting the thread drops pending messages, including a pending
        // close, so goStopPlay is called directly. After this task runs, workHandler is null, so
        // startLivePlay, stopPlay and the surface callbacks must not be called again. A second
        // onDestroy is a no-op because handlerThread is then null.
        if (workHandler != null && handlerThread != null && handlerThread.isAlive()) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    workHandler = null;
                    handlerThread.quit();
                    handlerThread = null;
                    goStopPlay();
                    EasyBikeLog.debug("live", "live player ondestroy " + playerName);
                }
            });
        }
    }

    /**
     * Reset on every start, surface change and stop so the next PLAY state fires onVideoPlaying
     * exactly once.
     */
    private boolean isFirstVideoPlay = true;

    public final static int PET_PLAYER_STATE_ERROR = -1;
    public final static int PET_PLAYER_STATE_OPEN_SUCCESS = 4;
    public final static int PET_PLAYER_STATE_PLAY = 8;
    public final static int PET_PLAYER_STATE_STOP = 9;
    public final static int PET_PLAYER_STATE_PAUSE = 10;
    public final static int PET_PLAYER_STATE_DESTROY = 11;
    public final static int PET_PLAYER_STATE_VIDEOFRAME = 20;
    public final static int PET_PLAYER_STATE_AUDIOFRAME = 21;

    /**
     * PLAY with a Bitmap payload carries a snapshot result, and the first PLAY after a reset posts
     * onVideoPlaying. DESTROY calls goStopPlay on the calling thread, not on the worker.
     */
    public void onMediaPlayStateFromJni(int state, Object payload, int width, int height) {
        if (petMediaLivePlayerObserver == null) {
            return;
        }

        if (state == PET_PLAYER_STATE_PLAY) {
            if (payload instanceof Bitmap) {
                EasyBikeLog.debug("live", "onMediaPlayStateFromJni, snapshot result = " + payload);
                final Bitmap bitmap = (Bitmap)payload;
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        petMediaLivePlayerObserver.onSnapshotComplete(HelloMediaLivePlayer.this, bitmap);
                    }
                });
            }
            if (isFirstVideoPlay) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("live2", "first start time = " + (System.currentTimeMillis() - startPlayTime));
                        petMediaLivePlayerObserver.onVideoPlaying(HelloMediaLivePlayer.this, true, extraData);
                    }
                });
                isFirstVideoPlay = false;
            }
        } else if (state == PET_PLAYER_STATE_OPEN_SUCCESS) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    petMediaLivePlayerObserver.onConnected(HelloMediaLivePlayer.this, extraData);
                }
            });
        } else if (state == PET_PLAYER_STATE_ERROR) {
            // Only String payloads are handled. "2105" maps to onVideoLoading; other numeric text
            // such as "404" becomes onError with code 404. Non-numeric text throws
            // NumberFormatException, which is caught, so no event is sent.
            if (payload instanceof String) {
                try {
                    String text = (String)payload;
                    if (text.equals("2105")) {
                        petMediaLivePlayerObserver.onVideoLoading(HelloMediaLivePlayer.this, extraData);
                        return;
                    }
                    petMediaLivePlayerObserver.onError(HelloMediaLivePlayer.this, Integer.parseInt(text), "", extraData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (state == PET_PLAYER_STATE_AUDIOFRAME) {
            // Frame arrays are passed to the listener without copying, on the thread that
            // delivered them.
            if (payload instanceof byte[]) {
                if (petMediaLivePlayerObserver != null) {
                    byte[] data = (byte[])payload;
                    PetMediaLiveDef.PetLiveAudioFrame audioFrame = new PetMediaLiveDef.PetLiveAudioFrame();
                    audioFrame.data = data;
                    petMediaLivePlayerObserver.onPlayoutAudioFrame(this, audioFrame);
                }
            }
        } else if (state == PET_PLAYER_STATE_VIDEOFRAME) {
            if (payload instanceof byte[]) {
                if (petMediaLivePlayerObserver != null) {
                    byte[] data = (byte[])payload;
                    PetMediaLiveDef.PetLiveVideoFrame videoFrame = new PetMediaLiveDef.PetLiveVideoFrame();
                    videoFrame.width = width;
                    videoFrame.height = height;
                    videoFrame.data = data;
                    petMediaLivePlayerObserver.onRenderVideoFrame(this, videoFrame);
                }
            }
        } else if (state == PET_PLAYER_STATE_DESTROY) {
            Log.d("live", "destroy media player by network disconnect, " + mObjPtr);
            goStopPlay();
        }
    }

    /**
     * Handles only MSG_REQUEST_CLOSE; posted Runnables are run by Handler dispatch and never reach
     * handleMessage.
     */
    class PlayerHandler extends Handler {

        PlayerHandler(Looper handlerThreadLooper) {
            super(handlerThreadLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REQUEST_CLOSE) {
                Log.d("live", playerName + ": real stopPlay, ptr = " + mObjPtr);
                goStopPlay();
            }
        }
    }

    /**
     * Cached result of renderCreate; reset to 0 by onSurfaceReady and by getRenderWindow when the
     * surface is gone.
     */
    private volatile long nativeWindowPtr = 0;
    /**
     * Creates the render window lazily on the first call with a surface and returns the same
     * pointer afterwards. After onSurfaceDestroy the holder is null, so a non-zero pointer is
     * destroyed and 0 is returned.
     */
    public long getRenderWindow() {

        Log.d(playerName, "getRenderWindow = " + mSurfaceHolder + ", nativeWindowPtr = " + nativeWindowPtr);
        if (mSurfaceHolder != null) {
            if (nativeWindowPtr == 0) {
                nativeWindowPtr = renderCreate(mSurfaceHolder.getSurface());
            }
        } else {
            if (nativeWindowPtr != 0) {
                renderDestroy(nativeWindowPtr);
                nativeWindowPtr = 0;
            }
        }
        return nativeWindowPtr;
    }
}
