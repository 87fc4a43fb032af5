/*
 * Declares a short-video player. Callers give it a data source and register listeners, then drive
 * it with prepare, start, pause, seekTo, stop, reset and release. Each nested listener gets back
 * the IPlayer that raised its event, so one listener can serve several players. A PetVideoUbtInfo
 * record travels with each player for playback reports, next to the ExoPlayer behind it.
 */
package com.hello.petplayer

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.hello.petplayer.impl.QoeEventListener
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo

/**
 * A short-video player: data source, playback control and the listeners its callers register.
 */
interface IPlayer {
    /** The ExoPlayer behind this player, or null when there is none. */
    val player: ExoPlayer?

    fun setVolume(volume: Float)
    /**
     * The media can be named three ways: a Uri, a Uri with extra request headers, or a plain path
     * string.
     */
    fun setDataSource(context: Context, uri: Uri)
    fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>)
    fun setDataSource(path: String)
    /**
     * Attaches the report record that getVideoInfo later returns. getVideoInfo is declared
     * non-null.
     */
    fun setVideoInfo(petVideoUbt: PetVideoUbtInfo)
    fun getVideoInfo(): PetVideoUbtInfo
    fun setVideoSurface(surface: Surface?)
    fun setOnUbtListener(listener: OnUbtListener?)
    fun setOnPreparedListener(listener: OnPreparedListener)
    fun setOnVideoSizeChangedListener(listener: OnVideoSizeChangedListener)
    fun addPlayListener(listener: PetPlayListener)
    fun addAnalyticsListener(analyticsListener: QoeEventListener)
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun setPlaybackSpeed(speed: Float)
    fun setOnErrorListener(listener: OnErrorListener)
    fun setOnCompletionListener(listener: OnCompletionListener)
    fun setLooping(looping: Boolean)
    fun prepare()
    fun start()
    fun stop()
    fun pause()
    fun reset()
    fun release()
    fun isLooping(): Boolean
    fun isPlaying(): Boolean
    fun seekTo(position: Long)
    fun getCurrentPosition(): Long
    fun getDuration(): Long

    interface OnPreparedListener {
        fun onPrepared(player: IPlayer)
    }

    interface OnVideoSizeChangedListener {
        /**
         * Width and height come with the rotation still to be applied, the pixel width-to-height
         * ratio and the frame rate.
         */
        fun onVideoSizeChanged(player: IPlayer, width: Int, height: Int, unAppliedRotationDegrees: Int, pixelWidthHeightRatio: Float, videoFrameRate: Float)
    }

    interface OnErrorListener {
        /**
         * code is an int, and extra is nullable.
         */
        fun onError(player: IPlayer, code: Int, extra: String?)
    }

    interface OnCompletionListener {
        fun onCompletion(player: IPlayer)
    }

    /** Takes the playback report that would otherwise go to PlaybackStats. */
    interface OnUbtListener {
        /**
         * info is nullable.
         */
        fun onUbtReport(info: PetVideoUbtInfo?)
    }
}
