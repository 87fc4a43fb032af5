/*
 * Plays the picker's video previews in a StyledPlayerView, using an ExoPlayer that is made on the
 * first start and kept in the view. One shared Player.Listener turns ExoPlayer's errors and state
 * changes into calls on every registered OnPlayerListener. That listener is added when the player
 * is made and on attach, and removed on detach and destroy. destroy also releases the player and
 * clears it from the view, so the next start builds a new one.
 */
package com.pet.circle.main.engine

import android.content.Context
import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.VideoPlayerEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPlayerListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The picture picker's video preview, through ExoPlayer.
 */
class ExoPlayerEngine : VideoPlayerEngine<StyledPlayerView> {

    /**
     * Copy-on-write, so listeners can be added or removed while an event is being sent to them.
     */
    private val listeners = CopyOnWriteArrayList<OnPlayerListener>()

    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            listeners.forEach { it.onPlayerError() }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // STATE_IDLE is not passed on to listeners.
            when (playbackState) {
                Player.STATE_READY -> listeners.forEach { it.onPlayerReady() }
                Player.STATE_BUFFERING -> listeners.forEach { it.onPlayerLoading() }
                Player.STATE_ENDED -> listeners.forEach { it.onPlayerEnd() }
            }
        }
    }

    override fun onCreateVideoPlayer(context: Context): View {
        val view = StyledPlayerView(context)
        view.useController = true
        return view
    }

    override fun onStarPlayer(player: StyledPlayerView, media: LocalMedia) {
        // A player already in the view is reused; only a newly built one gets the listener here.
        val exo = player.player ?: ExoPlayer.Builder(player.context).build().also {
            it.addListener(playerListener)
            player.player = it
        }
        val path = media.availablePath
        // Paths the picker library marks as content or http are parsed as URIs; any other path is
        // read as a local file.
        val uri = if (PictureMimeType.isContent(path) || PictureMimeType.isHasHttp(path)) Uri.parse(path) else Uri.fromFile(java.io.File(path))
        // Setting a new item replaces what the player held, so a reused player switches to this
        // video.
        exo.setMediaItem(MediaItem.fromUri(uri))
        exo.prepare()
        exo.play()
    }

    override fun onResume(player: StyledPlayerView) {
        player.player?.play()
    }

    override fun onPause(player: StyledPlayerView) {
        player.player?.pause()
    }

    override fun isPlaying(player: StyledPlayerView): Boolean = player.player?.isPlaying == true

    override fun addPlayListener(listener: OnPlayerListener) {
        // The contains check keeps one listener from being called twice for the same event.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removePlayListener(listener: OnPlayerListener) {
        listeners.remove(listener)
    }

    override fun onPlayerAttachedToWindow(player: StyledPlayerView) {
        // Does nothing if the view has no player yet.
        player.player?.addListener(playerListener)
    }

    override fun onPlayerDetachedFromWindow(player: StyledPlayerView) {
        player.player?.removeListener(playerListener)
    }

    /**
     * Afterwards isPlaying returns false and onResume does nothing until onStarPlayer builds a new
     * player.
     */
    override fun destroy(player: StyledPlayerView) {
        player.player?.removeListener(playerListener)
        player.player?.release()
        player.player = null
    }
}
