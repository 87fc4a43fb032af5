/*
 * Plays a video described by an AniCommand through an ExoPlayer-backed IPlayer shown in a
 * PlayerView inside the command's container. The constructor inflates and sizes the view. getType
 * then builds a fresh player, attaches it to the view, sets repeat mode and a controller-free
 * zoomed display, loads the command's uri and prepares it. Errors and the ended state reach the
 * callBack only when it is a PetAniVideoCallBack. reset and continuePlay act on the player built
 * by the latest getType.
 */
package com.cytavel.pet.engine

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerConfig
import com.hello.petplayer.impl.ExoMediaPlayer
import com.hello.petplayer.impl.callback.PetPlayListener
import com.cytavel.pet.PetAniVideoCallBack
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class VideoAniService(private val command: AniCommand) : AniService() {
    var playerView: PlayerView? = null
    /**
     * Replaced on each getType call; reset and continuePlay do nothing until it exists.
     */
    var player: IPlayer? = null

    init {
        try {
            setCommand(command)
            val view: LinearLayout =
                LayoutInflater.from(getCommand()?.context)
                    .inflate(R.layout.pet_video_view_layout, null) as LinearLayout
            getCommand()?.container?.addView(view)
            playerView = view.findViewById(R.id.pet_ani_player_view)

            // A size of 0 falls back to match_parent
            val width = if (command.requirementAssemblyWidth == 0) {
                LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                // A nonzero value is used directly, so width 300 with height 0 gives
                // LayoutParams(300, MATCH_PARENT). A null size throws, and the catch leaves the
                // already-added view with its default params.
                command.requirementAssemblyWidth!!
            }
            val height = if (command.requirementAssemblyHeight == 0) {
                LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                command.requirementAssemblyHeight!!
            }
            val layoutParams = LinearLayout.LayoutParams(width, height)
            playerView?.layoutParams = layoutParams
        } catch (e: Exception) {
        }
    }

    override fun getType(): Int {
        initPlayer()
        // Returns 1 whether or not initPlayer managed to build a player.
        return 1
    }

    private fun initPlayer() {
        // Without a command or a context, no player is built and any earlier player stays in
        // place.
        if (getCommand() == null) return
        if (getCommand()!!.context == null) return
        val context = getCommand()?.context!!
        val config = PlayerConfig()
        config.cacheEnabled = false
        // The previous player is released before it is replaced, so calling getType again leaves
        // one live player.
        player?.release()
        player = ExoMediaPlayer(context, config)
        player?.addPlayListener(object : PetPlayListener {
            override fun onPlayerError(error: PlaybackException) {
                // Only the numeric error code is passed on; the other three onError arguments are
                // null.
                super.onPlayerError(error)
                (command.callBack as? PetAniVideoCallBack)?.onError(
                    null,
                    error.errorCode,
                    null,
                    null
                )
            }

            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                // Only STATE_ENDED is forwarded; under REPEAT_MODE_ALL a single video loops and
                // does not reach this state.
                if (state == Player.STATE_ENDED) {
                    (command.callBack as? PetAniVideoCallBack)?.onEnd()
                }
            }
        })
        playerView?.player = player?.player
        // A null videoReplayMode falls back to REPEAT_MODE_ALL.
        player?.player?.repeatMode = getCommand()?.videoReplayMode ?: Player.REPEAT_MODE_ALL
        // RESIZE_MODE_ZOOM fills the view and crops the overflow while keeping the aspect ratio.
        // The playback controller and its buttons are hidden and disabled, so touches don't bring
        // them up.
        playerView?.let { view ->
            view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            view.controllerAutoShow = false
            view.hideController()
            view.useController = false
            view.controllerHideOnTouch = true
            view.controllerAutoShow = false
            view.setShowRewindButton(false)
            view.setShowFastForwardButton(false)
            view.setShowNextButton(false)
            view.setShowPreviousButton(false)
            view.setShowMultiWindowTimeBar(false)
        }
        val path = getCommand()?.uri
        // Reset comes before the new source is set; with a null uri no source is set, but prepare
        // is still called.
        player?.reset()
        path?.let { player?.setDataSource(it) }
        player?.prepare()
        // A null volume plays at full volume, 1f.
        player?.setVolume(command.volume ?: 1f)
    }

    override fun reset() {
        super.reset()
        // Only stops playback; the player stays allocated until the next getType releases it.
        player?.stop()
    }

    override fun continuePlay(startPosInMs: Long?) {
        super.continuePlay(startPosInMs)
        // A null start position keeps the current position; volume is reapplied in either case.
        if (startPosInMs != null) player?.seekTo(startPosInMs)
        player?.setVolume(command.volume ?: 1f)
    }
}
