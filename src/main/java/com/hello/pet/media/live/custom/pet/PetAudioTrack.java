/*
 * Plays 16-bit PCM through a streaming AudioTrack sized to the platform's minimum buffer for the
 * given rate and channel layout. The track is built once in the constructor and started paused or
 * playing according to the muted flag. writeAudio forwards data only while the track is playing,
 * so audio written while paused is dropped rather than queued. pause and resume flip the track
 * state, and release tears it down.
 */
package com.hello.pet.media.live.custom.pet;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PetAudioTrack {
    private volatile AudioTrack audioTrack;
    private int channelConfig;
    private int bufferSize;
    private int sampleRate;
    private int channelCount;
    private boolean muted = false;

    public PetAudioTrack(boolean muted,int sampleRateInHz, int channels) {
        // Only 2 maps to stereo; 1 and any other count, including 0, use mono.
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        sampleRate = sampleRateInHz;
        channelCount = channels;
        this.muted = muted;
        initTrack();
    }

    private void initTrack() {
        if (audioTrack == null) {
            bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            try {
                // A track that failed to initialise is neither started nor paused here.
                if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
                {
                    if(muted)
                    {
                        audioTrack.pause();
                    }
                    else{
                        audioTrack.play();
                    }
                }

            }catch (Exception e)
            {

            }
        }
    }

    public void writeAudio(byte[] pData, int nLen) {

        try {
            // nLen is a byte count read from offset 0 of pData; in stream mode this write blocks
            // until the track has room.
            if(audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
                audioTrack.write(pData,0,nLen);
            }
        }catch (Exception e)
        {

        }
    }

    public void pause()
    {
        try {
            // muted is read only by initTrack, which runs once from the constructor, so here it
            // only records the state.
            muted = true;
            if(audioTrack != null)
            {
                if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
                {
                    audioTrack.pause();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public void resume()
    {
        try {
            muted = false;
            if(audioTrack != null)
            {
                if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
                {
                    audioTrack.play();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /** Stops and frees the native track; later writes, pauses and resumes do nothing. */
    public void release() {
        // The field is cleared before stop and release so the null checks in the other methods see
        // the track as gone.
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            try {
                track.stop();
            } catch (Exception e) {
            }
            track.release();
        }
    }
}
