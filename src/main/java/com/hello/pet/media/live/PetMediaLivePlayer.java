package com.hello.pet.media.live;

import android.view.SurfaceView;
import android.view.TextureView;

import com.hello.pet.media.live.widget.PetMediaLiveVideoView;

import java.util.ArrayList;

/**
 * A live-stream player: renders a stream URL into a view and reports to its listener. Each engine
 * (Tencent, Hello, Pet) implements it; the int results are the engine's codes, 0 for success.
 */
public abstract class PetMediaLivePlayer {

    public abstract void setObserver(PetMediaLiveListener listener);

    public abstract int setRenderView(PetMediaLiveVideoView view);

    public abstract int setRenderView(TextureView view);

    public abstract int setRenderView(SurfaceView view);

    public abstract int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation);

    public abstract int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode mode);

    public abstract int startLivePlay(String url);

    public abstract int stopPlay();

    /** 1 while a stream plays, else 0. */
    public abstract int isPlaying();

    public abstract int pauseAudio();

    public abstract int resumeAudio();

    public abstract int pauseVideo();

    public abstract int resumeVideo();

    public abstract int setPlayoutVolume(int volume);

    public abstract int setCacheParams(float minTime, float maxTime);

    public abstract int switchStream(String url);

    public abstract ArrayList<PetMediaLiveDef.PetLiveVersion> getStreamList();

    public abstract int enableVolumeEvaluation(int intervalMs);

    /** The frame comes back through the listener's onSnapshotComplete. */
    public abstract int snapshot();

    public abstract int enableObserveVideoFrame(boolean enable, PetMediaLiveDef.PetLivePixelFormat pixelFormat, PetMediaLiveDef.PetLiveBufferType bufferType);

    public abstract int enableObserveAudioFrame(boolean enable);

    public abstract int enableReceiveSeiMessage(boolean enable, int payloadType);

    public abstract void showDebugView(boolean isShow);

    public abstract int setProperty(String key, Object value);

    /** The engine's name. */
    public abstract String getProductor();

    /** The engine's brand for reports; the engine's name unless it says otherwise. */
    public String getBrand() {
        return getProductor();
    }

    /** Frees what the engine holds; nothing for an engine without its own resources. */
    public void onDestroy() {
    }
}
