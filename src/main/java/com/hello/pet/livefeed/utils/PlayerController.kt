package com.hello.pet.livefeed.utils

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.petplayer.IPlayer
import com.hello.petplayer.impl.ExoMediaPlayer

/**
 * Shows a player's picture in a player view without controls and plays it over and over.
 */
class PlayerController(private val player: IPlayer, private val playerView: PlayerView) {

    /** Binds the view to the player, then prepares and starts it, looping. */
    fun start() {
        playerView.useController = false
        (player as? ExoMediaPlayer)?.player?.let {
            playerView.player = it
            it.repeatMode = Player.REPEAT_MODE_ALL
        }
        player.prepare()
        player.start()
    }
}
