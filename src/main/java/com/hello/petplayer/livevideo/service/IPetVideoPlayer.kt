/*
 * Declares the contract for a live or on-demand video player. Callers configure it through setters
 * and listeners, drive it with start, pause, resume, stop, reset, release and destroy, and query
 * its progress, duration, buffering and playing state. Playback can also start directly through
 * startPlayback with a URL and play type, which returns an Int.
 */
package com.hello.petplayer.livevideo.service

import android.graphics.Bitmap
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.playback.LiveStats.LivePlayParams

interface IPetVideoPlayer {
    /**
     * The setters that return PetLiveVideoPlayer let callers chain configuration calls on the
     * concrete player.
     */
    fun withExtraInfo(extraInfo: IRegisterExtraInfo): PetLiveVideoPlayer

    fun setMuted(muted: Boolean)

    fun setFrameCallback(callback: ((Bitmap) -> Unit)?): PetLiveVideoPlayer

    fun setReadyCallback(callback: ((Boolean) -> Unit)?): PetLiveVideoPlayer

    fun setStateListener(stateCallback: ((Boolean, Int?) -> Unit)?): PetLiveVideoPlayer

    fun getProgress(playType: Int?): Int

    fun checkPlayable(url: String?, playType: Int?): Boolean

    fun getDuration(): Int?

    fun getMediaPlayer(): PetMediaLivePlayer?

    fun isPlaying(): Boolean

    fun getBufferPercent(): Int

    fun release()

    fun setListener(listener: LivePlayParams?)

    fun getListener(): LivePlayParams

    fun start()

    fun resume()

    fun stop()

    fun pause()

    fun destroy()

    fun setProgressListener(playProgress: ((Int?, Int?) -> Unit)?)

    fun reset()

    val url: String?

    fun setUrl(url: String?)

    fun startPlayback(url: String?, playType: Int?) :Int

    fun setBufferSize(bufferSize: Int?)

    fun setDisplayMode(displayMode: Int)
}
