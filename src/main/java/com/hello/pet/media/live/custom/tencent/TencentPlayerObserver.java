/*
 * Bridges SDK player events to the app's PetMediaLiveListener. Every override first runs the base
 * SDK observer method. It then calls the matching listener method, passing the
 * TencentMediaLivePlayer given at construction in place of the SDK's own player argument, so
 * listeners only ever see the app-level player. Statistics, video frames and audio frames are
 * rebuilt as app types before forwarding; all other events pass their values unchanged.
 */
package com.hello.pet.media.live.custom.tencent;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLiveListener;
import com.hello.pet.media.live.util.PetLiveConverter;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;

/**
 * Forwards Tencent player callbacks to the app's listener, reporting the wrapping player.
 */
public class TencentPlayerObserver extends V2TXLivePlayerObserver {

    /**
     * This is reported to the listener as the event source; the SDK player parameter of each
     * callback is not forwarded.
     */
    TencentMediaLivePlayer player;
    /**
     * Must be non-null, since every callback calls it without a check.
     */
    PetMediaLiveListener observer;

    public TencentPlayerObserver(TencentMediaLivePlayer player, PetMediaLiveListener listener){
        observer = listener;
        this.player = player;
    }

    @Override
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo){
        super.onError(player, code, msg, extraInfo);
        observer.onError(this.player, code, msg, extraInfo);
    };

    @Override
    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo){
        super.onWarning(player, code, msg, extraInfo);
        observer.onWarning(this.player, code, msg, extraInfo);
    };

    @Override
    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height){
        super.onVideoResolutionChanged(player, width, height);
        observer.onVideoResolutionChanged(this.player, width, height);
    };

    @Override
    public void onConnected(V2TXLivePlayer player, Bundle extraInfo){
        super.onConnected(player, extraInfo);
        observer.onConnected(this.player, extraInfo);
    };

    @Override
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo){
        super.onVideoPlaying(player, firstPlay, extraInfo);
        observer.onVideoPlaying(this.player, firstPlay, extraInfo);
    };

    @Override
    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo){
        super.onAudioPlaying(player, firstPlay, extraInfo);
        observer.onAudioPlaying(this.player, firstPlay, extraInfo);
    };

    @Override
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo){
        super.onVideoLoading(player, extraInfo);
        observer.onVideoLoading(this.player, extraInfo);
    };

    @Override
    public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo){
        super.onAudioLoading(player, extraInfo);
        observer.onAudioLoading(this.player, extraInfo);
    };

    @Override
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume){
        super.onPlayoutVolumeUpdate(player, volume);
        observer.onPlayoutVolumeUpdate(this.player, volume);
    };

    @Override
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics){
        super.onStatisticsUpdate(player, statistics);
        // PetLiveConverter turns the SDK statistics into the app's type before the listener sees
        // them.
        observer.onStatisticsUpdate(this.player, PetLiveConverter.convertStatistics(statistics));
    };

    @Override
    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image){
        super.onSnapshotComplete(player, image);
        observer.onSnapshotComplete(this.player, image);
    };

    @Override
    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame){
        super.onRenderVideoFrame(player, videoFrame);

        // A new PetLiveVideoFrame is built for every rendered frame, with pixel format and buffer
        // type mapped through PetLiveConverter.
        PetMediaLiveDef.PetLiveVideoFrame petFrame = new PetMediaLiveDef.PetLiveVideoFrame();
        petFrame.pixelFormat = PetLiveConverter.convertPixelFormat(videoFrame.pixelFormat);
        petFrame.bufferType = PetLiveConverter.v2ToPetBufferType(videoFrame.bufferType);
        // The texture is converted only when the SDK frame carries one; frames delivered as byte
        // arrays or buffers leave it null.
        petFrame.texture = videoFrame.texture != null ? PetLiveConverter.texture2petTexture(videoFrame.texture) : null;
        // Data and buffer are assigned by reference, so the listener gets the same array and
        // buffer objects the SDK passed in, not copies.
        petFrame.data = videoFrame.data;
        petFrame.buffer = videoFrame.buffer;
        petFrame.width = videoFrame.width;
        petFrame.height = videoFrame.height;
        petFrame.rotation = videoFrame.rotation;

        observer.onRenderVideoFrame(this.player, petFrame);
    };

    @Override
    public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame){
        super.onPlayoutAudioFrame(player, audioFrame);

        // Only channel count, sample rate, timestamp and data are carried over, and data is the
        // SDK's own array.
        PetMediaLiveDef.PetLiveAudioFrame petFrame = new PetMediaLiveDef.PetLiveAudioFrame();
        petFrame.channel = audioFrame.channel;
        petFrame.sampleRate = audioFrame.sampleRate;
        petFrame.timestamp = audioFrame.timestamp;
        petFrame.data = audioFrame.data;

        observer.onPlayoutAudioFrame(this.player, petFrame);
    };

    @Override
    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data){
        super.onReceiveSeiMessage(player, payloadType, data);

        // The payload type and bytes go to the listener untouched.
        observer.onReceiveSeiMessage(this.player, payloadType, data);
    };
}
