/*
 * Drives a native live-stream player and a native GLES renderer, each held as a long handle,
 * behind the PetMediaLivePlayer interface. Construction reads the stream pre-detection settings,
 * creates the native player and starts a worker thread. startLivePlay prepares a URL and makes
 * sure the render view has a GL surface, where PetRenderer draws frames through native code. The
 * native side reports back through onMediaPlayStateFromJni, which starts playback and forwards
 * connection, snapshot, frame and error events to the observer. createTrack and playTrack feed PCM
 * to a PetAudioTrack, with writes done on the worker thread. Drawing and stopping lock on the
 * player instance, so a frame draw and a close never overlap.
 */
package com.hello.pet.media.live.custom.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alibaba.fastjson.JSONObject;
import com.hello.pet.R;
import com.hello.pet.media.PetMediaManager;
import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLiveListener;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.widget.PetMediaLiveVideoView;
import com.hello.pet.support.shader.RawResourceReader;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PetMediaLivePlayerMain extends PetMediaLivePlayer {
    /**
     * Native player handle; zero means there is no player, and nativeInit calls init only while it
     * is zero.
     */
    private volatile long mObjPtr = 0; // 播放器指针
    private HandlerThread handlerThread;
    private Handler workHandler;

    private PetRenderer petRender = new PetRenderer();
    /**
     * Native renderer handle; it is created and replaced on the GL thread and destroyed on the
     * main thread after a full stop.
     */
    private volatile long mRenderObjPtr = 0; // 渲染器指针

    // 音频播放管理
    private PetAudioTrack audioDataRender;

    private Context appContext;
    private Handler mainThreadHandler;
    private Bundle extraData;
    private PetMediaLiveVideoView renderView;
    private PetMediaLiveListener petMediaLivePlayerObserver;
    private String currentPlayUrl;

    private boolean isMute = false;
    /**
     * These pre-detection settings are handed to native init, so they take effect only when the
     * player is next created.
     */
    private boolean needStreamPretect = true;
    private String audioStreamConfig = "";
    private String videoStreamConfig = "";

    // init
    public PetMediaLivePlayerMain(Context context) {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        extraData = new Bundle();
        appContext = context.getApplicationContext();

        // Settings are read before nativeInit so that init receives them.
        initPreDetectStream();

        nativeInit();

        Log.d("pet", "optimzie - PetMediaLivePlayerMain --- init = " + this + ", ptr = " + mObjPtr);

        handlerThread = new HandlerThread("petliveplayer");
        handlerThread.start();
        // The worker thread serialises the audio writes posted by playTrack.
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void nativeInit()
    {
        if(mObjPtr == 0)
        {
            init(needStreamPretect, audioStreamConfig,videoStreamConfig);
        }
    }

    /**
     * Expects JSON with enable, audio and video keys. An empty string or a missing enable key
     * keeps the defaults (pre-detection on, empty configs), and a parse error resets them.
     */
    private void initPreDetectStream() {
        try {
            String petPreStream = PetMediaManager.INSTANCE.getLivePredetect();
            if(TextUtils.isEmpty(petPreStream))
            {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(petPreStream);
            Boolean isEnable = jsonObject.getBoolean("enable");
            if (isEnable == null) {
                return;
            }

            needStreamPretect = isEnable;
            String audioStream = jsonObject.getString("audio");
            String videoStream = jsonObject.getString("video");
            if(!TextUtils.isEmpty(audioStream))
            {
                audioStreamConfig = audioStream;
            }
            if(!TextUtils.isEmpty(videoStream))
            {
                videoStreamConfig = videoStream;
            }
            Log.d("pet", "pre detect audio stream config = " + audioStreamConfig + ", needStreamPretect = " + needStreamPretect);
            Log.d("pet", "video stream config = " + videoStreamConfig);




        } catch (Exception e) {
            // 设置默认值
            needStreamPretect = true;
            audioStreamConfig = "";
            videoStreamConfig = "";
        }
        if(audioStreamConfig == null)
        {
            audioStreamConfig = "";
        }
        if(videoStreamConfig == null)
        {
            videoStreamConfig = "";
        }
    }


    // 渲染相关
    private class PetRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new surface means a new GL context, so any renderer from an earlier context is
            // dropped before a fresh one is built with the raw shader sources.
            if (mRenderObjPtr != 0) {
                destroyRender(mRenderObjPtr);
                mRenderObjPtr = 0;
            }
            mRenderObjPtr = initRender();
            Log.d("gles", "onSurfaceCreated = " + mRenderObjPtr);
            if (mRenderObjPtr != 0) {
                surfaceCreated(mRenderObjPtr, RawResourceReader.readText(R.raw.pet_vertex_shader),
                        RawResourceReader.readText(R.raw.pet_fragment_shader));
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.d("gles", "onSurfaceChanged = " + mRenderObjPtr);
            if (mRenderObjPtr != 0) {
                surfaceChanged(mRenderObjPtr, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Holding the instance lock keeps realStopPlay from closing the player mid-draw; with
            // no player or no renderer the frame is only cleared.
            synchronized (PetMediaLivePlayerMain.this)
            {
                if (mObjPtr != 0 && mRenderObjPtr != 0) {
                    surfaceDrawFrame(mObjPtr, mRenderObjPtr);
                } else {
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                }
            }
        }
    }

    // 直播相关接口
    @Override
    public void setObserver(PetMediaLiveListener observer) {
        petMediaLivePlayerObserver = observer;
    }

    @Override
    public int setRenderView(PetMediaLiveVideoView renderView) {
        // Wires PetRenderer into the view's GL surface; the view is kept so startLivePlay can
        // recreate the surface after a full stop removes it.
        renderView.initRenderView(appContext, PetMediaLivePlayerType.Pet);
        renderView.setGlSurfaceRender(petRender);
        this.renderView = renderView;
        return 0;
    }

    @Override
    public int setRenderView(TextureView renderView) {
        return 0;
    }

    @Override
    public int setRenderView(SurfaceView renderView) {
        return 0;
    }

    @Override
    public void showDebugView(boolean isShow) {

    }

    @Override
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Log.d("open", this + "startLivePlay = " + url.replace("http", ""));
        // Switching to a different URL stops the old stream but keeps the GL view and renderer
        // (shouldClearStatus false); a repeated URL skips the stop and goes straight to prepare.
        if (!TextUtils.isEmpty(currentPlayUrl) && !currentPlayUrl.equals(url)) {
            // 需要停止
            realStopPlay(false);
        }

        // 收到多个start 的情况下, init 只能被执行到 1次的
        nativeInit();

        // nativeInit runs first because any earlier stop zeroed mObjPtr, so the player is rebuilt
        // before prepare.
        prepare(url);
        if (renderView != null && !renderView.hasGlSurfaceViewCreated()) {
            // View changes run on the main thread, and the surface check is repeated there because
            // the view's state can change before the task runs.
            mainThreadHandler.post(() -> {
                if (!renderView.hasGlSurfaceViewCreated()) {
                    renderView.initRenderView(appContext, PetMediaLivePlayerType.Pet);
                    renderView.setGlSurfaceRender(petRender);
                }
            });
        }
        // currentPlayUrl is kept after stops, which lets the -100 error path replay the same
        // stream.
        currentPlayUrl = url;
        return 0;
    }

    @Override
    public int switchStream(String url) {
        return 0;
    }

    @Override
    public int isPlaying() {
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

    @Override
    public int setPlayoutVolume(int volume) {
        return 0;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return 0;
    }

    @Override
    public int stopPlay() {
        Log.d("live", "stop play = ");
        realStopPlay(true);
        return 0;
    }

    private void realStopPlay(boolean shouldClearStatus) {
        synchronized (this) {
            close();
            if (shouldClearStatus) {
                // A full stop also removes the GL view and destroys the renderer, both on the main
                // thread.
                mainThreadHandler.post(() -> {
                    if (renderView != null) {
                        renderView.removeGlSurfaceView();
                        if (mRenderObjPtr != 0) {
                            destroyRender(mRenderObjPtr);
                            mRenderObjPtr = 0;
                        }
                    }
                });
            }
            // Zeroing the handle makes the next nativeInit create a new player, and makes
            // onDrawFrame clear the screen instead of drawing.
            mObjPtr = 0;
            // Releasing and dropping the track makes the next createTrack build a new one with
            // the current isMute and format.
            PetAudioTrack track = audioDataRender;
            audioDataRender = null;
            if (track != null) {
                track.release();
            }
        }
    }

    @Override
    public int pauseAudio() {
        // isMute is remembered so that a track created later starts paused.
        isMute = true;
        if (audioDataRender != null) {
            audioDataRender.pause();
        }
        return 0;
    }

    @Override
    public int resumeAudio() {
        isMute = false;
        if (audioDataRender != null) {
            audioDataRender.resume();
        }
        return 0;
    }

    @Override
    public int pauseVideo() {
        return 0;
    }

    @Override
    public int resumeVideo() {
        return 0;
    }

    @Override
    public int snapshot() {
        nativeSnapshot();
        return 0;
    }

    @Override
    public ArrayList<PetMediaLiveDef.PetLiveVersion> getStreamList() {
        return null;
    }

    @Override
    public String getBrand() {
        return "pet";
    }

    @Override
    public String getProductor() {
        return "hello";
    }

    @Override
    public int setProperty(String key, Object value) {
        try {
            if (key.equals("preDetectStream")) {
                // Only the preDetectStream key is recognised; a non-Boolean value or a null key
                // throws and is ignored. The new value reaches native init only when the player is
                // next created.
                needStreamPretect = (Boolean) value;
                Log.d("pet", "setProperty = preDetectStream = " + needStreamPretect);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return 0;
    }

    @Override
    public int enableObserveVideoFrame(boolean enable, PetMediaLiveDef.PetLivePixelFormat pixelFormat, PetMediaLiveDef.PetLiveBufferType bufferType) {
        return 0;
    }

    @Override
    public int enableObserveAudioFrame(boolean enable) {
        return 0;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("live", "live onDestroy");
        // Dropping workHandler makes playTrack stop posting audio once the thread has quit.
        handlerThread.quit();
        workHandler = null;
    }

    // Audio Track 管理
    public void createTrack(int sampleRateInHz, int channels) {
        Log.d("live", "999 - createTrack, sampleRateInHz = " + sampleRateInHz + ", channels = " + channels);
        // Only the first call builds a track; a later call with another rate or channel count
        // keeps the existing track until a stop releases it.
        if (audioDataRender == null) {
            audioDataRender = new PetAudioTrack(isMute,sampleRateInHz, channels);
        }
    }

    public void playTrack(byte[] pData, int nLen) {
        // workHandler is read once, so the null check and the post use the same handler even if
        // onDestroy clears the field in between.
        Handler handler = workHandler;
        if (audioDataRender != null && handler != null) {
            handler.post(() -> {
                // The track is read again on the worker thread because a stop may have released it
                // after the post.
                PetAudioTrack track = audioDataRender;
                if (track != null) {
                    track.writeAudio(pData, nLen);
                } 
            });
        }
    }


    // 原生调用回调
    public void onMediaPlayStateFromJni(int petState, Object payload, int width, int height) {
        // State 7 starts the native player. States 4 and 22 and error code 23 reach the observer
        // on the main thread, while frames (20) and the other error codes are delivered on the
        // calling thread.
        if (petState == 7) {
            start();
        } else if (petState == 4) {
            // 打开成功
            Log.d("live", "9 PET_PLAYER_STATE_OPEN_SUCCESS,type = " + petState);
            mainThreadHandler.post(() -> {
                petMediaLivePlayerObserver.onConnected(PetMediaLivePlayerMain.this, extraData);
            });
        } else if (petState == -1) {
            if (payload instanceof String) {
                handlePlayerError((String) payload);
            }
        } else if (petState == 22) {
            // 截图完成
            if (payload instanceof Bitmap) {
                Bitmap bmp = (Bitmap) payload;
                mainThreadHandler.post(() -> {
                    petMediaLivePlayerObserver.onSnapshotComplete(PetMediaLivePlayerMain.this, bmp);
                });
            }

        } else if (petState == 20) {
            // 视频帧数据
            if (payload instanceof byte[]) {
                if (petMediaLivePlayerObserver != null) {
                    byte[] frameData = (byte[]) payload;
                    PetMediaLiveDef.PetLiveVideoFrame frame = new PetMediaLiveDef.PetLiveVideoFrame();
                    frame.width = width;
                    frame.height = height;
                    frame.data = frameData;
                    petMediaLivePlayerObserver.onRenderVideoFrame(PetMediaLivePlayerMain.this, frame);
                }
            }
        }
    }

    private void handlePlayerError(String type) {
        Log.d("error", "9 handlePlayerError,type = " + type);
        try {
            // The payload is a numeric error code as a string; non-numeric text throws
            // NumberFormatException, which is caught and printed.
            int errorType = Integer.parseInt(type);
            switch (errorType) {
                // 关闭流预检测后重新播放
                case -100:
                    // Code -100 stops fully, turns pre-detection off and replays currentPlayUrl on
                    // the main thread, where startLivePlay rebuilds the player through nativeInit
                    // with pre-detection false.
                    stopPlay();
                    needStreamPretect = false;
                    mainThreadHandler.post(() -> startLivePlay(currentPlayUrl));
                    break;
                case -8:
                case -7:
                    petMediaLivePlayerObserver.onError(this, errorType, "", extraData);
                    break;
                case 2105:
                    // 卡顿
                    Log.d("live", "9 handlePlayerError, --- 卡顿");
                    petMediaLivePlayerObserver.onVideoLoading(PetMediaLivePlayerMain.this, extraData);
                    break;
                case 23:
                    // 播放中
                    mainThreadHandler.post(() -> {
                        petMediaLivePlayerObserver.onVideoPlaying(PetMediaLivePlayerMain.this, true, extraData);
                    });
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // native 接口
    private native void surfaceCreated(long renderPtr, String pVertexShader, String pFragmentShader);

    private native void surfaceChanged(long renderPtr, int width, int height);

    private native void surfaceDrawFrame(long objPtr, long renderPtr);

    private native void destroyRender(long renderPtr);

    private native long initRender();

    /**
     * Receives the pre-detection flag and the audio and video config strings read in
     * initPreDetectStream.
     */
    private native void init(boolean needStreamPretest, String config, String videoStreamConfig);

    private native void nativeSnapshot();

    private native void prepare(String playUrl);

    private native void start();

    private native void stop();

    private native void close();

    private native void nativeEnableVideoFrame(boolean enable);

    private native void nativeEnableAudioFrame(boolean enable);
}
