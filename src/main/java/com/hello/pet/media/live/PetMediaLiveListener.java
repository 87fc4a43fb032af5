/*
 * Every method has an empty body, so a subclass overrides only the events it needs. Each callback
 * names the reporting player first, which lets one listener serve several players.
 */
package com.hello.pet.media.live;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * What a live player reports. Every event is optional: override the ones wanted.
 */
public abstract class PetMediaLiveListener {

    public void onError(PetMediaLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(PetMediaLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onVideoResolutionChanged(PetMediaLivePlayer player, int width, int height) {
    }

    public void onConnected(PetMediaLivePlayer player, Bundle extraInfo) {
    }

    /** firstPlay: the first frame of this start. */
    public void onVideoPlaying(PetMediaLivePlayer player, boolean firstPlay, Bundle extraInfo) {
    }

    /**
     * The audio counterpart of onVideoPlaying, where firstPlay has the same meaning.
     */
    public void onAudioPlaying(PetMediaLivePlayer player, boolean firstPlay, Bundle extraInfo) {
    }

    /** The stream stalls and loads. */
    public void onVideoLoading(PetMediaLivePlayer player, Bundle extraInfo) {
    }

    /**
     * The audio counterpart of onVideoLoading.
     */
    public void onAudioLoading(PetMediaLivePlayer player, Bundle extraInfo) {
    }

    public void onPlayoutVolumeUpdate(PetMediaLivePlayer player, int volume) {
    }

    public void onStatisticsUpdate(PetMediaLivePlayer player, PetMediaLiveDef.PetLiveStatistics statistics) {
    }

    /**
     * Delivers the frame asked for by the player's snapshot().
     */
    public void onSnapshotComplete(PetMediaLivePlayer player, Bitmap image) {
    }

    public void onRenderVideoFrame(PetMediaLivePlayer player, PetMediaLiveDef.PetLiveVideoFrame videoFrame) {
    }

    public void onPlayoutAudioFrame(PetMediaLivePlayer player, PetMediaLiveDef.PetLiveAudioFrame audioFrame) {
    }

    public void onReceiveSeiMessage(PetMediaLivePlayer player, int payloadType, byte[] data) {
    }
}
