/*
 * Adapts the app's PetMediaLivePlayer contract to the Tencent V2TXLivePlayerImpl SDK player, which
 * each instance creates in its constructor and then owns. Most methods pass their arguments
 * straight to that SDK player and return its int result unchanged. Rotation, fill mode, the stream
 * list and video-frame observation are first translated between the app's PetMediaLiveDef types
 * and the SDK's V2TXLiveDef types. SDK events reach the app only through the TencentPlayerObserver
 * built in setObserver.
 */
package com.hello.pet.media.live.custom.tencent;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLiveListener;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.util.PetLiveConverter;
import com.hello.pet.media.live.widget.PetMediaLiveVideoView;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

public class TencentMediaLivePlayer extends PetMediaLivePlayer {

    /**
     * Every call delegates to this SDK player, which is created once and never replaced.
     */
    protected V2TXLivePlayerImpl player;
    /**
     * Only the application context is kept; it is what the video view receives when it builds its
     * render surface.
     */
    protected Context appContext;
    protected PetMediaLiveListener observer;
    /**
     * Rebuilt on each setObserver call, so it always pairs this player with the latest listener.
     */
    private TencentPlayerObserver observerAdapter;
    private TXCloudVideoView cloudVideoView;

    public TencentMediaLivePlayer(Context context) {
        appContext = context.getApplicationContext();
        player = new V2TXLivePlayerImpl(context);
    }

    @Override
    public void setObserver(PetMediaLiveListener listener) {
        observer = listener;
        // Each call replaces the previous adapter and points the SDK at the new one, so only the
        // latest listener receives events.
        observerAdapter = new TencentPlayerObserver(this, observer);
        player.setObserver(observerAdapter);
    }

    @Override
    public int setRenderView(PetMediaLiveVideoView videoView) {
        // Has the view build its Tencent surface first; initRenderView adds nothing if that
        // surface already exists.
        videoView.initRenderView(appContext, PetMediaLivePlayerType.Tencent);
        // The cast needs getRenderView to return the TXCloudVideoView. That holds only while the
        // view has no SurfaceView or GLSurfaceView, because those are returned first.
        cloudVideoView = (TXCloudVideoView) videoView.getRenderView();
        return player.setRenderView(cloudVideoView);
    }

    @Override
    public int setRenderView(TextureView videoView) {
        return player.setRenderView(videoView);
    }

    @Override
    public int setRenderView(SurfaceView videoView) {
        return player.setRenderView(videoView);
    }

    @Override
    public int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation) {
        // Starts at 0 degrees, so PetLiveRotation0 and any value not matched below map to
        // V2TXLiveRotation0.
        V2TXLiveDef.V2TXLiveRotation rotationNew = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        if (rotation == PetMediaLiveDef.PetLiveRotation.PetLiveRotation90)
            rotationNew = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90;
        else if (rotation == PetMediaLiveDef.PetLiveRotation.PetLiveRotation180)
            rotationNew = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180;

        // The 270 case is settled last. For example, PetLiveRotation90 is set to 90 above and
        // passes through here unchanged, while PetLiveRotation270 replaces the default at this
        // point.
        rotationNew = (rotation == PetMediaLiveDef.PetLiveRotation.PetLiveRotation270) ? V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270 : rotationNew;
        return player.setRenderRotation(rotationNew);
    }

    @Override
    public int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode mode) {
        // Stays null for any mode other than the three matched below, and that null is what is
        // passed to the SDK.
        V2TXLiveDef.V2TXLiveFillMode fillMode = null;

        if (mode == PetMediaLiveDef.PetLiveFillMode.PetLiveFillModeFill) {
            fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
        } else if (mode == PetMediaLiveDef.PetLiveFillMode.PetLiveFillModeFit) {
            fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit;
        } else if (mode == PetMediaLiveDef.PetLiveFillMode.PetLiveFillModeScaleFill) {
            fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeScaleFill;
        }

        return player.setRenderFillMode(fillMode);
    }

    @Override
    public int startLivePlay(String url) {
        return player.startLivePlay(url);
    }

    @Override
    public int stopPlay() {
        return player.stopPlay();
    }

    @Override
    public int isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int pauseAudio() {
        return player.pauseAudio();
    }

    @Override
    public int resumeAudio() {
        return player.resumeAudio();
    }

    @Override
    public int pauseVideo() {
        return player.pauseVideo();
    }

    @Override
    public int resumeVideo() {
        return player.resumeVideo();
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return player.setPlayoutVolume(volume);
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return player.setCacheParams(minTime, maxTime);
    }

    @Override
    public int switchStream(String url) {
        return player.switchStream(url);
    }

    @Override
    public ArrayList<PetMediaLiveDef.PetLiveVersion> getStreamList() {
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> streamInfoList = player.getStreamList();
        // A null list from the SDK is returned as null rather than as an empty list, so callers
        // must handle both.
        if (streamInfoList == null)
            return null;

        ArrayList<PetMediaLiveDef.PetLiveVersion> liveVersions = new ArrayList<>();
        // Each SDK stream becomes a PetLiveVersion holding its width, height and url, in the same
        // order.
        for (V2TXLiveDef.V2TXLiveStreamInfo infoItem : streamInfoList){
            liveVersions.add(new PetMediaLiveDef.PetLiveVersion(infoItem.width, infoItem.height, infoItem.url));
        }

        return liveVersions;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        return player.enableVolumeEvaluation(intervalMs);
    }

    @Override
    public int snapshot() {
        return player.snapshot();
    }

    @Override
    public int enableObserveVideoFrame(boolean enable, PetMediaLiveDef.PetLivePixelFormat pixelFormat, PetMediaLiveDef.PetLiveBufferType bufferType) {
        // Pixel format and buffer type are converted to SDK values through PetLiveConverter; the
        // enable flag passes as is.
        return player.enableObserveVideoFrame(enable, PetLiveConverter.pet2v2PixelFormat(pixelFormat), PetLiveConverter.pet2v2BufferType(bufferType));
    }

    @Override
    public int enableObserveAudioFrame(boolean enable) {
        return player.enableObserveAudioFrame(enable);
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return player.enableReceiveSeiMessage(enable, payloadType);
    }

    @Override
    public void showDebugView(boolean isShow) {
        player.showDebugView(isShow);
    }

    @Override
    public int setProperty(String key, Object properties) {
        return player.setProperty(key, properties);
    }

    @Override
    public String getProductor() {
        return "tencent";
    }
}
